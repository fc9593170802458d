/*
 * Shows phone photos full screen in a swipeable pager and lets the user toggle the photo on screen
 * in or out of a multi-select list. initViews reads the start index, directory, prior selection
 * and limit from the intent, and takes the photo paths from the list MyApplication holds;
 * PhotoAdapter stores that list just before its preview jump. setData runs on the first page and
 * on every page change, and keeps nowfilePath and the checkbox matched to that page. The select
 * area, the commit button and back all act on nowfilePath and mSelectImage. Both exits return the
 * selection under "simage", with "close" set to true for commit and false for back.
 */
package com.quadalio.zongheng.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.adapter.pai.FilePhotoSeeSelectedAdapter;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.photoview.MultiTouchViewPager;

import java.io.Serializable;
import java.util.List;

/**
 * 图片多选，预览界面
 */
public class FilePhotoSeeSelectedActivity extends BaseActivity {

    MultiTouchViewPager viewpager;
    TextView tv_current_select;
    Toolbar toolbar;
    CheckBox cb_seclect;
    RelativeLayout rel_select;
    Button btn_commit;

    /**
     * Intent extra key for the selection limit.
     */
    private static final String MAX_SIZE = "max_size";

    /**
     * Index into infos of the page shown first.
     */
    private int position = 0;
    /**
     * "allimgs" means infos hold full paths; any other value is a directory, and each entry is a
     * file name joined to it with "/".
     */
    private String dirpath;

    private List<String> infos;
    private FilePhotoSeeSelectedAdapter adapter;
    private List<String> mSelectImage;
    private String nowfilePath;
    private int maxSize=9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_photo_see_selected);
        initViews();
        setViewPager();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        viewpager = (MultiTouchViewPager) findViewById(R.id.viewpager);
        tv_current_select = (TextView) findViewById(R.id.tv_current_select);
        cb_seclect = (CheckBox) findViewById(R.id.cb_seclect);
        rel_select = (RelativeLayout) findViewById(R.id.rel_select);

        if (getIntent() != null) {
            position = getIntent().getIntExtra("position", 0);
            // The "" default keeps dirpath non-null when the key is absent, so the equals calls
            // below do not hit a null.
            dirpath = getIntent().getExtras().getString("dirpath", "");
            mSelectImage = getIntent().getStringArrayListExtra("selectimage");
            maxSize = getIntent().getIntExtra(MAX_SIZE, 9);
        }

        // Shared list owned by MyApplication; onDestroy clears it.
        infos = MyApplication.getInstance().getImagPathInPhone();

        if (infos.size() > 0) {
            if (dirpath.equals("allimgs")) {
                nowfilePath = "file://" + infos.get(position);
            } else {
                nowfilePath = "file://" + dirpath + "/" + infos.get(position);
            }
        }

        /**
         * 单选框 按钮的集合
         */
        rel_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking removes the current path; the contains check skips paths that are not
                // there.
                if (cb_seclect.isChecked()) {
                    cb_seclect.setChecked(false);
                    if (mSelectImage.contains(nowfilePath)) {
                        mSelectImage.remove(nowfilePath);
                    }
                } else {
                    // This list and MyApplication's selection together count toward maxSize here.
                    // maxSize is 9 when the extra is absent.
                    if (mSelectImage.size() + MyApplication.getmSeletedImg().size() >= maxSize) {
                        // Example: 3 chosen in MyApplication and 6 here with maxSize 9 gives 9 >=
                        // 9, so the toast shows and the box stays unchecked.
                        Toast.makeText(FilePhotoSeeSelectedActivity.this, "您最多只能选择"+maxSize+"张照片", Toast.LENGTH_SHORT).show();
                    } else {
                        cb_seclect.setChecked(true);
                        mSelectImage.add(nowfilePath);
                    }
                }
            }
        });


        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When nothing is chosen here or globally, commit returns the photo on screen as
                // the only choice, so the result is never empty.
                if (MyApplication.getmSeletedImg().isEmpty() && mSelectImage.isEmpty()) {
                    mSelectImage.add(nowfilePath);
                }
                Intent intent = new Intent();
                // true marks a commit, as against back, which sends false with the same list.
                intent.putExtra("close", true);
                intent.putExtra("simage", (Serializable) mSelectImage);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds nowfilePath and the checkbox for the new page so the select area acts
                // on the photo now shown.
                setData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setViewPager() {
        adapter = new FilePhotoSeeSelectedAdapter(this, infos, dirpath);
        viewpager.setAdapter(adapter);

        // Selecting the item that is already current does not fire onPageSelected (index 0, for
        // example), so setData is called directly.
        viewpager.setCurrentItem(position);
        setData(position);
    }

    private void setData(final int position) {
        if (dirpath.equals("allimgs")) {
            nowfilePath = "file://" + infos.get(position);
        } else {
            nowfilePath = "file://" + dirpath + "/" + infos.get(position);
        }

        // post delays the counter update to the view's message queue; the counter is 1-based, so
        // index 2 of 10 shows "3/10".
        tv_current_select.post(new Runnable() {
            @Override
            public void run() {
                tv_current_select.setText(position + 1 + "/" + infos.size());
            }
        });

        // The same checkbox serves every page, so it must be set both on and off.
        if (mSelectImage.contains(nowfilePath)) {
            cb_seclect.setChecked(true);
        } else {
            cb_seclect.setChecked(false);
        }


    }

    @Override
    public void onBackPressedSupport() {
        // Back keeps any changes and returns them with close false.
        Intent intent = new Intent();
        intent.putExtra("close", false);
        intent.putExtra("simage", (Serializable) mSelectImage);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared path list when the screen goes away, so it has to be set again before
        // the next preview.
        MyApplication.getInstance().getImagPathInPhone().clear();
    }

}
