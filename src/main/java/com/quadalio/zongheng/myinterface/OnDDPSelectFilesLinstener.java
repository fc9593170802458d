package com.quadalio.zongheng.myinterface;

import com.rendara.sdk.cam.resmgr.model.BaseFile;

public interface OnDDPSelectFilesLinstener {

    /**
     *
     * @param selectAll 是否全选
     * @param baseFile 文件
     */
    void onSelectClick(boolean selectAll, BaseFile baseFile);
}
