/*
 * Shows the detail of one record whose id comes from the arguments bundle under "id": a large
 * preview image, up to three screenshot thumbnails and a set of text fields. init binds the views,
 * sets the toolbar, shows loading and calls getData. onSuc fills the views, and both failure
 * callbacks show the failed state with tap-to-retry. Each thumbnail opens the photo preview at its
 * own index, and the large preview opens the video player with the record's video value. The call
 * is cancelled in onDestroy.
 */
package com.quadalio.zongheng.fragment.my;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.my.MySSPDetailEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能描述：我的违停详情
 */

public class MySSPDetailFragment extends BaseFragment {
    private Toolbar toolbar;
    private SimpleDraweeView smv_video;
    /**
     * Holds the three cover views bound in initView. Its length caps how many screenshots are
     * shown.
     */
    private SimpleDraweeView[] smv_video_cover;
    private TextView tv_status, tv_illegal_time, tv_illegal_location, tv_car_type, tv_car_num, tv_illegal_type, tv_illegal_detail;

    private Call<BaseCallEntity<MySSPDetailEntity>> call;
    private int id;

    /**
     * The caller's bundle is used as it is. It has to carry an int under "id", or getInt gives 0.
     */
    public static MySSPDetailFragment newInstance(Bundle bundle) {
        MySSPDetailFragment fragment = new MySSPDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_ssp_detail;
    }


    @Override
    protected void init(View view) {
        initView(view);
    }

    private void initView(View rootView) {
        // The array is created before the lookups. Indexes 0 to 2 map to cover1 through cover3.
        smv_video_cover = new SimpleDraweeView[3];
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        smv_video = (SimpleDraweeView) rootView.findViewById(R.id.smv_video);
        smv_video_cover[0] = (SimpleDraweeView) rootView.findViewById(R.id.smv_video_cover1);
        smv_video_cover[1] = (SimpleDraweeView) rootView.findViewById(R.id.smv_video_cover2);
        smv_video_cover[2] = (SimpleDraweeView) rootView.findViewById(R.id.smv_video_cover3);
        tv_status = (TextView) rootView.findViewById(R.id.tv_status);
        tv_illegal_time = (TextView) rootView.findViewById(R.id.tv_illegal_time);
        tv_illegal_location = (TextView) rootView.findViewById(R.id.tv_illegal_location);
        tv_car_type = (TextView) rootView.findViewById(R.id.tv_car_type);
        tv_car_num = (TextView) rootView.findViewById(R.id.tv_car_num);
        tv_illegal_type = (TextView) rootView.findViewById(R.id.tv_illegal_type);
        tv_illegal_detail = (TextView) rootView.findViewById(R.id.tv_illegal_detail);
        initLazyView();
    }

    private void initLazyView() {
        setBaseBackToolbar(toolbar, "详情");
        // When "id" is absent, getInt returns 0 and the request is sent for id 0.
        id = getArguments().getInt("id");
        mLoadingView.showLoading();
        getData();
    }

    private void getData() {
        call = RetrofitUtils.creatApi(MyService.class).requestMyIllegalDetail(id);
        call.enqueue(new MyCallback<BaseCallEntity<MySSPDetailEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<MySSPDetailEntity>> response) {
                mLoadingView.dismissLoadingView();
                // With null data, loading is dismissed but the views keep their layout content and
                // get no click listeners.
                if (response.body().getData() != null) {
                    final MySSPDetailEntity entity = response.body().getData();
                    if (entity.getScreenshot() != null) {
                        // only as many screenshots as there are cover views
                        for (int i = 0; i < entity.getScreenshot().size() && i < smv_video_cover.length; i++) {
                            if (i == 0) {
                                // The first screenshot is also shown as the large preview image.
                                smv_video.setImageURI(Uri.parse(entity.getScreenshot().get(i)));
                            }
                            smv_video_cover[i].setImageURI(Uri.parse(entity.getScreenshot().get(i)));
                            // The index is copied into a final local so each listener keeps its
                            // own value. Tapping cover2 opens the preview at index 1 with a new
                            // ArrayList copy of the screenshots.
                            final int index = i;
                            smv_video_cover[i].setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View v) {
                                                                          IntentUtils.jumpPhoto_Select_Preview(_mActivity, index, new ArrayList<String>(entity.getScreenshot()), true);
                                                                      }
                                                                  }
                            );
                        }
                    }
                    // This listener is set even when there are no screenshots. Appending "" turns
                    // a null video into the text "null".
                    smv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.jumpPaiVideoViewActivity(_mActivity, entity.getVideo() + "");
                        }
                    });
                    // Statuses 1 to 4 each set their own text color, and any other value keeps the
                    // layout color. The text itself always comes from getStatus_text.
                    if (entity.getStatus() == 1) {
                        tv_status.setTextColor(Color.parseColor("#2eb66a"));
                    } else if (entity.getStatus() == 2) {
                        tv_status.setTextColor(Color.parseColor("#ff795c"));
                    } else if (entity.getStatus() == 3) {
                        tv_status.setTextColor(Color.parseColor("#fd5657"));
                    } else if (entity.getStatus() == 4) {
                        tv_status.setTextColor(Color.parseColor("#fda651"));
                    }
                    tv_status.setText(entity.getStatus_text());
                    tv_illegal_time.setText(entity.getOccur_time());
                    tv_illegal_location.setText(entity.getAddress());
                    tv_car_type.setText(entity.getCar_type());
                    tv_car_num.setText(entity.getCar_number());
                    tv_illegal_type.setText(entity.getCategory());
                    tv_illegal_detail.setText(entity.getRemarks());
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<MySSPDetailEntity>> response) {
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                mLoadingView.showFailed();
                // Tapping the failed view shows loading again and repeats getData, which replaces
                // call. Each tap makes one more attempt.
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData();
                    }
                });
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a callback that is still pending from filling views after the fragment
        // is destroyed.
        if (call != null) {
            call.cancel();
        }
    }
}
