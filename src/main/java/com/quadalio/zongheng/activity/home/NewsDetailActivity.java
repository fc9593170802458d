package com.quadalio.zongheng.activity.home;

import android.content.Intent;
import android.os.Bundle;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.first.NewsDetailFragment;
import com.quadalio.zongheng.widgets.AtyContainer;

/**
 * @Description 资讯详情，内容在 NewsDetailFragment 中
 */

public class NewsDetailActivity extends BaseActivity {

    /**
     * 从推送等外部入口进入时为 true，关闭本页后回到首页
     */
    private boolean isGoToMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_my);
        // The extras bundle (news_id, isGoToMain) is handed to the fragment as its arguments.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isGoToMain = bundle.getBoolean("isGoToMain", false);
        }
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container_start, NewsDetailFragment.newInstance(bundle));
        }
    }

    /**
     * The fragment closes the screen with finish() from its back and close buttons, so the return
     * to MainActivity is done here. Main is started only when it is not already in the stack.
     */
    @Override
    public void finish() {
        if (isGoToMain && !AtyContainer.getInstance().checkExistMain()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }
}
