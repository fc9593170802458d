package com.quadalio.zongheng.activity.live;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.event.webview.CaptureEvent;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * 扫一扫：相机预览帧交给 zxing 解码，解出内容后
 * type 0（发现页）打开链接；type 1（H5 jumpScan）通过 CaptureEvent 把结果交给 WebviewActivity。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * WebviewActivity reads this value as "scan cancelled".
     */
    private static final String CANCEL_RESULT = "quadalio##1024";

    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    private int type = 0;
    /**
     * Set once a result or the cancel marker has gone out, so type 1 answers the H5 page once.
     */
    private boolean isResultSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_capture);
        type = getIntent().getIntExtra("type", 0);
        setBaseBackToolbar((Toolbar) findViewById(R.id.toolbar), "扫一扫");
        ((SurfaceView) findViewById(R.id.surface_capture)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null && !sizes.isEmpty()) {
                parameters.setPreviewSize(sizes.get(0).width, sizes.get(0).height);
                camera.setParameters(parameters);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            ToastUtil.TShort(this, "无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            ToastUtil.TShort(this, "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Each preview frame (NV21: its first width*height bytes are the luminance) is tried; a frame with no
     * readable code leaves the scan running.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isResultSent || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            String result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            handleResult(result);
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }

    /**
     * type 1 hands the text back to the H5 page; any other type opens it in the in-app webview.
     */
    private void handleResult(String result) {
        if (type == 1) {
            postCaptureEvent(result);
        } else {
            isResultSent = true;
            IntentUtils.jumpWebviewActivity(this, result, "");
        }
        finish();
    }

    private void postCaptureEvent(String url) {
        isResultSent = true;
        CaptureEvent captureEvent = new CaptureEvent();
        captureEvent.setUrl(url);
        EventBus.getDefault().post(captureEvent);
    }

    @Override
    public void onBackPressedSupport() {
        // Leaving without a result tells the waiting H5 page that the scan was cancelled.
        if (type == 1 && !isResultSent) {
            postCaptureEvent(CANCEL_RESULT);
        }
        super.onBackPressedSupport();
    }
}
