package com.quadalio.zongheng;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享 回调函数
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
