/*
 * Reuses the preview screen but lists only the downloaded images and videos of the album whose id
 * arrives in the albumId extra, which defaults to 0.
 */
package com.quadalio.zongheng.activity.ddpai;

import com.rendara.sdk.cam.resmgr.model.BaseFile;

import java.util.List;

/**
 * 视频相册的全部查看：只显示传入相册（albumId）里的文件，其余同随手拍预览
 */
public class SSPAllFilesActivity extends SuiShouPaiPreviewsActivity {

    @Override
    protected String getTitleText() {
        return "全部文件";
    }

    @Override
    protected List<BaseFile> queryFiles() {
        return queryAlbum(getIntent().getIntExtra("albumId", 0));
    }
}
