/*
 * Abstract fragment base that adds ScrollableHelper's container contract and requires
 * pull-to-refresh and refresh-complete hooks.
 */
package com.quadalio.zongheng.base;

import com.quadalio.zongheng.scrollablelayout.ScrollableHelper;

public abstract class BaseScrollableFragment extends BaseFragment  implements ScrollableHelper.ScrollableContainer {
    /**
     * 下拉刷新
     */
    public abstract void pullToRefresh();

    /**
     * 刷新完成
     */
    public abstract void refreshComplete();
}
