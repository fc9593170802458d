/*
 * Speaks navigation prompts from the navigation engine through the platform TextToSpeech engine. A
 * single shared instance owns the engine. init creates the engine, onInit marks it ready, and
 * onGetNavigationText forwards each prompt to startSpeaking, which drops text until the engine is
 * ready. destroy releases the engine and clears the shared instance, so the next getInstance
 * builds a new one.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.amap.api.navi.AMapNaviListener;

import java.util.Locale;

/**
 * 导航语音播报：用系统 TextToSpeech 朗读导航引擎给出的播报文字。
 * 用法：getInstance(context) -> init()，作为 AMapNaviListener 加到 AMapNavi 上，退出导航时 destroy()。
 */
public class TTSControllers implements AMapNaviListener, TextToSpeech.OnInitListener {

    /**
     * Cleared by destroy, after which getInstance creates a fresh instance.
     */
    private static TTSControllers ttsManager;

    private final Context mContext;
    private TextToSpeech mTts;
    private boolean isReady = false;

    public static TTSControllers getInstance(Context context) {
        if (ttsManager == null) {
            // Keeps the application context so the shared instance holds no Activity.
            ttsManager = new TTSControllers(context.getApplicationContext());
        }
        return ttsManager;
    }

    private TTSControllers(Context context) {
        mContext = context;
    }

    /**
     * 初始化语音引擎，引擎就绪（onInit）后才开始播报。
     */
    public void init() {
        // Repeat calls reuse the existing engine; the ready state arrives later through onInit.
        if (mTts == null) {
            mTts = new TextToSpeech(mContext, this);
        }
    }

    @Override
    public void onInit(int status) {
        // The null check covers destroy having run before the asynchronous init result arrived.
        if (status == TextToSpeech.SUCCESS && mTts != null) {
            mTts.setLanguage(Locale.CHINA);
            isReady = true;
        } else {
            isReady = false;
            LogUtil.e("TTSControllers", "TextToSpeech init failed, status==>" + status);
        }
    }

    /**
     * 播报一段文字，新的播报打断正在播报的内容。
     */
    public void startSpeaking(String text) {
        if (mTts == null || !isReady || TextUtils.isEmpty(text)) {
            return;
        }
        // QUEUE_FLUSH drops anything still queued or playing, so the newest prompt always wins;
        // this four-argument speak overload needs API 21.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "navi");
    }

    public void stopSpeaking() {
        if (mTts != null) {
            mTts.stop();
        }
    }

    /**
     * After this, startSpeaking ignores text until a new instance is created and init is called.
     */
    public void destroy() {
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
        isReady = false;
        ttsManager = null;
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        startSpeaking(text);
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }
}
