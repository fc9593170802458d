/*
 * Routes transport callbacks into a decoder: byte chunks are added to the decoder's buffer,
 * message callbacks are ignored, and a transport error code ends decoding.
 */
package com.bririrex.app.sdk.player;

import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.decoder.IDecoder;

public class AVDataHandler implements IDataHandler {
    private IDecoder decoder = null;
    
    public AVDataHandler(IDecoder decoder) {
        this.decoder = decoder;
        VLog.d("AVDataHandler", "decodeThread stsart");
    }

    @Override
    public void handleData(AsynRspMsg msg) {
    }

    @Override
    public void handleData(byte[] data, int size) {
        // If the constructor was given a null decoder, this call throws.
        decoder.add2buffer(data,size);
    }

    @Override
    public void handleDataException(int err) {
        decoder.decodeEnd(err);
    }
}
