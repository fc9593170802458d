/*
 * Pages through a list of image paths given as the "list" extra, starting at "viewpager_index",
 * with an "n/total" counter and a delete button. A missing or empty list shows a toast and
 * finishes. Each delete removes the current page from infos and sets RESULT_OK with the changed
 * list, so the caller gets the latest list however the screen is left. Deleting the last image
 * returns an empty list and closes the screen.
 */
package com.quadalio.zongheng.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.PreviewPhotoAdapter;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.photoview.MultiTouchViewPager;

import java.util.ArrayList;

/**
 * 相册图片浏览器
 */
public class PreviewPhotoActivity extends BaseActivity {


    MultiTouchViewPager viewpager;
    TextView tv_select;
    Button btn_del;
    Toolbar toolbar;

    private PreviewPhotoAdapter adapter;
    private ArrayList<String> infos;
    /**
     * 0-based index of the page opened first.
     */
    private int viewpager_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_preview_photo);
        initViews();
        initListeners();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_select = (TextView) findViewById(R.id.tv_select);
        btn_del = (Button) findViewById(R.id.btn_del);
        viewpager = (MultiTouchViewPager) findViewById(R.id.viewpager);

        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow uses the same handling as the system back key.
                onBackPressedSupport();
            }
        });

        boolean isShowDelete = false;

        if (getIntent() != null) {
            infos = getIntent().getStringArrayListExtra("list");
            viewpager_index = getIntent().getIntExtra("viewpager_index", 0);
            isShowDelete = getIntent().getBooleanExtra("isShowDelete", false);
        }

        // When finish runs here setViewPager is skipped, so adapter stays null.
        if (infos == null || infos.isEmpty()) {
            Toast.makeText(this, "图片不能为空哦", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            //是否显示删除按钮
            if (isShowDelete) {
                btn_del.setVisibility(View.GONE);
            }
            //设置图片数量
            tv_select.setText(viewpager_index + 1 + "/" + infos.size());

            setViewPager();
        }


    }

    private void setViewPager() {
        adapter = new PreviewPhotoAdapter(PreviewPhotoActivity.this, infos);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(viewpager_index);
    }

    private void initListeners() {

        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!infos.isEmpty() && infos.size() > 0) {
                        if (infos.size() > 1) {
                            // Removes the page on screen and refreshes the pager. Example: 3
                            // images with index 0 shown leaves 2 and the counter reads "1/2".
                            infos.remove(viewpager.getCurrentItem());
                            adapter.notifyDataSetChanged();
                            tv_select.setText(viewpager.getCurrentItem() + 1 + "/" + infos.size());
                            Intent intent = new Intent();
                            intent.putExtra("list", infos);
                            // The result is set after every delete, so backing out later still
                            // returns the changed list.
                            setResult(RESULT_OK, intent);
                        } else {
                            // Removing the only image leaves an empty list, which is returned
                            // before the screen closes.
                            infos.remove(viewpager.getCurrentItem());
                            Intent intent = new Intent();
                            intent.putExtra("list", infos);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                } catch (Exception e) {
                    // On any exception the screen closes with RESULT_OK and no data.
                    e.printStackTrace();
                    setResult(RESULT_OK);
                    finish();

                }

            }
        });


        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the 1-based counter in step with swipes, using the current size of infos.
                tv_select.setText("" + (position + 1) + "/" + infos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
