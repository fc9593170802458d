/*
 * Screen for appealing a vehicle violation: the user attaches photos, writes a reason and submits
 * it to UpLoadService. The chosen photo paths live in MyApplication's shared selected-image list.
 * The picker and preview activities report back through onActivityResult, which rebuilds the grid
 * from that list. The fragment registers with EventBus in init and unregisters in onDestroy, and a
 * ShenShuEvent arriving in between pops it. onDestroy also empties the shared selection, so the
 * next appeal starts with no photos.
 */
package com.quadalio.zongheng.fragment.first;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.photo.PreviewPhotoActivity;
import com.quadalio.zongheng.activity.photo.SelectPhotoActivity;
import com.quadalio.zongheng.adapter.first.VehicleReportAdapter;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.event.home.ShenShuEvent;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleReportFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes for the picker and the preview activities; onActivityResult uses them to tell
     * the two results apart.
     */
    private static final int RESULT_SELECT = 520;
    private static final int RESULT_PREVIEW = 522;
    /**
     * Passed to the picker as "maxcount". setPhotoData also compares the selection size with it to
     * choose how to reset the adapter.
     */
    private static final int MAX_SELECT_PHOTO = 5;
    private Toolbar toolbar;
    private GridView photo_gridview;
    private VehicleReportAdapter photo_adapter;
    private EditText edit_reason;
    private TextView tv_submit;
    /**
     * Both ids come from the fragment arguments and are forwarded unchanged to UpLoadService. They
     * stay null when no arguments were given.
     */
    private String jkbh;
    private String jdsbh;

    public VehicleReportFragment() {
    }

    /**
     * The bundle is expected to carry "jkbh" and "jdsbh", which initLazyView reads.
     */
    public static VehicleReportFragment newInstance(Bundle bundle) {
        VehicleReportFragment fragment = new VehicleReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_vehicle_report;
    }

    @Override
    protected void init(View view) {
        // This registration is paired with the unregister in onDestroy, so ShenShuEvent is only
        // delivered while the fragment exists.
        EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        edit_reason = (EditText) view.findViewById(R.id.edit_reason);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        photo_gridview = (GridView) view.findViewById(R.id.photo_gridview);

        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "申诉");
        photo_adapter = new VehicleReportAdapter(_mActivity);
        photo_gridview.setAdapter(photo_adapter);
        photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item string "add" marks the tile that opens the picker. Any other item is a
                // selected photo and opens the preview.
                String item = photo_adapter.getInfos().get(position);
                // 判断是拍照跳转还是预览跳转
                if (item.equals("add")) {
                    Intent intent = new Intent(_mActivity, SelectPhotoActivity.class);
                    intent.putExtra("maxcount", MAX_SELECT_PHOTO);
                    startActivityForResult(intent, RESULT_SELECT);
                } else {
                    // The preview receives a copy of the shared selection. The shared list only
                    // changes when the preview returns RESULT_OK with its edited "list".
                    ArrayList<String> selectedImg = new ArrayList<String>(MyApplication.getmSeletedImg());
                    startActivityForResult(new Intent(_mActivity, PreviewPhotoActivity.class).putStringArrayListExtra("list", selectedImg), RESULT_PREVIEW);
                }
            }
        });

        tv_submit.setOnClickListener(this);
        edit_reason.addTextChangedListener(textWatcher);

        // Without arguments, jkbh and jdsbh are sent to the service as null extras.
        if (getArguments() != null) {
            jkbh = getArguments().getString("jkbh");
            jdsbh = getArguments().getString("jdsbh");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The keyboard is hidden before the login check, so it also closes when the user
                // is sent to the login screen.
                hideSoftInput();
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(_mActivity);
                } else {
                    String reason = edit_reason.getText().toString();
                    // An empty reason does nothing, not even a toast. Length counts chars, so 19
                    // Chinese characters trigger the toast and 20 start the service.
                    if (!TextUtils.isEmpty(reason)) {
                        if (reason.length() < 20) {
                            Toast.makeText(_mActivity, "违章申诉理由不少于20字", Toast.LENGTH_SHORT).show();
                        } else {
                            // The intent carries type 105, both ids and the reason text; no photo
                            // paths are put on the intent.
                            Intent intent = new Intent(_mActivity, UpLoadService.class);
                            intent.putExtra("type", 105);
                            intent.putExtra("jkbh", jkbh);
                            intent.putExtra("jdsbh", jdsbh);
                            intent.putExtra("content", reason);
                            _mActivity.startService(intent);
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the grid and the shared selection stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_SELECT: //选择回调
                    // The picker's result intent is not read here; the grid is rebuilt from
                    // MyApplication's shared list.
                    setPhotoData();
                    break;
                // The preview returns its edited list under "list", which replaces the shared selection.
                case RESULT_PREVIEW://预览回调
                    // A null intent or a missing "list" leaves the current selection untouched.
                    List<String> photoList = data == null ? null : data.getStringArrayListExtra("list");
                    if (photoList != null) {
                        MyApplication.clearSelectedImg();
                        MyApplication.getmSeletedImg().addAll(photoList);
                        setPhotoData();
                    }
                    break;
            }
        }
    }

    /**
     * Example: with 5 photos selected (equal to MAX_SELECT_PHOTO) the adapter is reset with
     * clear(); with 3 it uses clearAdd(). Either way, the whole shared list is then added again.
     */
    private void setPhotoData() {
        if (MyApplication.getInstance().getmSeletedImg().size() >= MAX_SELECT_PHOTO) {
            photo_adapter.clear();
        } else {
            photo_adapter.clearAdd();
        }
        photo_adapter.addList(MyApplication.getInstance().getmSeletedImg());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        // Emptying the shared selection here keeps these photos from showing up the next time a
        // photo screen opens.
        MyApplication.clearSelectedImg();
        EventBus.getDefault().unregister(this);
    }

    private static final String TAG = VehicleReportFragment.class.getSimpleName();
    /**
     * Runs on the main thread because pop() changes the fragment back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShenShuEvent event) {
        Log.d(TAG, "ShenShuEvent");
        pop();
    }

    /**
     * Only the submit colour reacts to typing: green when there is any text, grey when empty. The
     * 20-character rule is checked in onClick.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                tv_submit.setTextColor(getResources().getColor(R.color.color_2eb66a));
            } else {
                tv_submit.setTextColor(getResources().getColor(R.color.color_dddddd));
            }
        }
    };

}
