/*
 * Base activity for the chat screens that registers each instance with AtyContainer, reports
 * resume and pause to MobclickAgent, maps the action bar home button to back, and places
 * fragments. Registration happens in onCreate and removal in onDestroy, so the container holds the
 * activity only between those two calls. Subclasses may override displayHomeAsUpEnabled, which is
 * read in onPostCreate after the subclass's onCreate has finished.
 */
package com.quadalio.zongheng.uikit.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.widgets.AtyContainer;
import com.umeng.analytics.MobclickAgent;

/**
 * 云信界面的基类：在 AtyContainer 里登记，标题栏返回键，放置 Fragment。
 */
public abstract class UI extends AppCompatActivity {

    /**
     * Set at the end of onDestroy so that isDestroyedCompatible works below API 17, where
     * isDestroyed does not exist.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.getInstance().addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the container stops listing the activity before
        // teardown starts.
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
        destroyed = true;
    }

    /**
     * 标题栏是否显示返回键
     */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar up button; it acts exactly like the back key, and
        // returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isDestroyedCompatible() {
        // On API 17 and up the platform's isDestroyed is also checked; below that, isFinishing is
        // used instead, so an activity that is finishing already counts as gone.
        if (Build.VERSION.SDK_INT >= 17) {
            return destroyed || isDestroyed();
        }
        return destroyed || isFinishing();
    }

    /**
     * 把 fragment 放进布局里的 fragment_container；布局没有这个容器时放在整个内容区上
     */
    public void switchFragmentContent(Fragment fragment) {
        View container = findViewById(R.id.fragment_container);
        // findViewById returns null when the current layout has no fragment_container, and the
        // activity's root content frame android.R.id.content is used then.
        int containerId = container != null ? R.id.fragment_container : android.R.id.content;
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
