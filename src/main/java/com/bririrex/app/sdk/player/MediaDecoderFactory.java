/*
 * Picks the H.264 decoder for live video: the MediaCodec-based one when hardware decoding is
 * requested and supported, otherwise a new software decoder. The hardware decoder is created once
 * and reused through a static field, while each software pick builds a fresh object; the latest
 * pick is also kept in decoder. The support check broadcasts whether the MediaCodec class exists,
 * then also requires VPlayerConfig to report support.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.decoder.AbsH264Decoder;
import com.bririrex.app.sdk.utils.decoder.H264Decoder;
import com.bririrex.app.sdk.utils.decoder.MdCodecH264;

public class MediaDecoderFactory {
    private static String TAG="MediaDecoderFactory";
    //软解码器
    public final static int LIVE_SOFT_DECODER=1;
    //硬解码器
    public final static int LIVE_HW_DECODER=2;
    public static AbsH264Decoder decoder;
    public static MdCodecH264 mdCoder;
    public static String CODE_SUPORT_STATUS_ACTION = "mdcode_suport_status";
    public static String CODE_IS_SUPORT = "mdcode_is_suport";
    /**
     * Being static synchronized, concurrent callers cannot create two hardware decoders.
     */
    public synchronized static AbsH264Decoder getLiveDecoder(Context context, boolean canDoHwDecode){
            if(canDoHwDecode && isSupportMediaCodec(context)){
                if(mdCoder == null){
                    mdCoder = new MdCodecH264();
                }
                decoder = mdCoder;
            }else{
                // Warns only in dev mode when hardware decoding was requested but unsupported; any
                // exception from showing the toast is ignored.
                if(VPlayerConfig.IS_DEV_MOD && canDoHwDecode){
                try{
                    Toast.makeText(context, "此机器不支持预览硬解，需定位！！！", Toast.LENGTH_LONG).show();
                }catch(Exception e){}
                }
                decoder = new H264Decoder();
            }
        return decoder;
    }
    
    
    private static boolean isSupportMediaCodec(Context context) {
        boolean ret = false;
        try {
            Class.forName("android.media.MediaCodec");
            ret = true;
        } catch(ClassNotFoundException e) {
            VLog.v(TAG, "isSupportMediaCodec:ClassNotFoundException");
            ret = false;
        }
        // The broadcast reports only whether the class exists and is sent before the config check.
        Intent intent = new Intent(CODE_SUPORT_STATUS_ACTION);
        intent.putExtra(CODE_IS_SUPORT, ret);
        context.sendBroadcast(intent);
        
        if (ret) {
            // Even when the class exists, hardware decoding is used only if the config flag equals
            // MDCODEC_PLAY_SUPPORT.
            ret = VPlayerConfig.isSupportMdCodec == VPlayerConfig.MDCODEC_PLAY_SUPPORT;
        }
        VLog.v(TAG, "isSupportMediaCodec="+ret);
        return ret;
    }
}
