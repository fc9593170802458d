/*
 * Shows a user's profile page: a header with avatar, name, signature, counts and level, above two
 * tabs for posts and profile data, with follow, chat, edit and share actions. initView binds the
 * views, picks the owner or visitor layout by comparing the uid argument with the logged-in uid,
 * builds both child pages and starts getData. The loaded entity is kept in a field that the chat
 * button, the share button and onResume read later. Follow and unfollow requests go through
 * updateFollow, whose results pass through changeFollowView so that isFollow and the icon stay in
 * step. A scroll listener fades the toolbar in as the header scrolls away, and onDestroy cancels
 * the latest outstanding requests.
 */
package com.quadalio.zongheng.fragment.my;

import android.Manifest;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.apiservice.UserService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.my.MyPersonHomeEntity;
import com.quadalio.zongheng.entity.my.MyPersonHomeMemberEntity;
import com.quadalio.zongheng.nim.common.ui.viewpager.PagerSlidingTabStrip;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.CustomViewPager;
import com.quadalio.zongheng.widgets.UserLevelView;
import com.quadalio.zongheng.widgets.UserStarView;
import com.quadalio.zongheng.widgets.dialog.ShareDialog;
import com.quadalio.zongheng.scrollablelayout.ScrollableLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人主页
 */
public class MyPersonHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private final static String TAG = MyPersonHomeFragment.class.getSimpleName();
    /**
     * Tab titles in page order; index 0 must stay the posts page and index 1 the profile page,
     * because getItem and onPageSelected both use those positions.
     */
    private String[] mTitle = {"动态", "资料"};
    private MyPersonHomePagerAdapter mAdapter;
    private int user_id;//被查看用户的userId
    /**
     * 0 means not followed and any other value means followed; it is written only through
     * changeFollowView or the follow callbacks and decides whether the follow button follows
     * directly or opens the unfollow popup.
     */
    private int isFollow;//登录用户是否关注了该博主

    private Toolbar toolbar;


    private ScrollableLayout sl_root;//可滚动布局
    private SimpleDraweeView smv_user_head;
    private TextView tv_name;
    private TextView tv_signature;
    private TextView tv_follow_count;
    private TextView tv_fans_count;
    private TextView tv_chat;
    private UserLevelView user_level_view;
    private UserStarView user_star_view;

    private PagerSlidingTabStrip tablayout;
    private CustomViewPager viewpager;
    private SimpleDraweeView smv_user_bg;

    private LinearLayout ll_bottom;
    private LinearLayout ll_edit_info;
    private LinearLayout ll_follow_chat;
    private ImageView iv_follower;//关注，取消关注按钮

    private ImageButton ib_toolbar_right;
    private TextView tv_toolbar_title;

    private MyPersonDynamicFragment myPersonDymaticFragment;
    private MyPersonInfoFragment myPersonInfoFragment;

    private String user_name;

    /**
     * Null until the first successful load; onClick uses it to block chat before data arrives, and
     * onResume skips its refresh while it is null.
     */
    private MyPersonHomeEntity myPersonHomeEntity;

    private PopupWindow popupWindow;
    private ProgressDialog progressDialog;//关注，取消关注的进度条

    /**
     * Stays null until a load returns share data, so the toolbar share button can tell whether
     * there is anything to share yet.
     */
    private ShareDialog shareDialog;


    //请求码
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;
    /**
     * Holds the most recent page-data request; a retry replaces it, so onDestroy can cancel only
     * the latest one.
     */
    private Call<BaseCallEntity<MyPersonHomeEntity>> call;

    public MyPersonHomeFragment() {
    }


    /**
     * Passes the viewed user's id through the fragment arguments under the key "uid", which
     * initView reads back with 0 as the default.
     */
    public static MyPersonHomeFragment newInstance(int uid) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        MyPersonHomeFragment fragment = new MyPersonHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_person_home;
    }

    @Override
    protected void init(View rootView) {
        initView(rootView);
    }

    private void initView(View _rootview) {
        toolbar = (Toolbar) _rootview.findViewById(R.id.toolbar);

        sl_root = (ScrollableLayout) _rootview.findViewById(R.id.sl_root);
        smv_user_head = (SimpleDraweeView) _rootview.findViewById(R.id.smv_user_head);
        tv_name = (TextView) _rootview.findViewById(R.id.tv_name);
        tv_signature = (TextView) _rootview.findViewById(R.id.tv_signature);
        tv_follow_count = (TextView) _rootview.findViewById(R.id.tv_follow_count);
        tv_fans_count = (TextView) _rootview.findViewById(R.id.tv_fans_count);
        tv_chat = (TextView) _rootview.findViewById(R.id.tv_chat);
        user_level_view = (UserLevelView) _rootview.findViewById(R.id.user_level_view);
        user_star_view = (UserStarView) _rootview.findViewById(R.id.user_star_view);
        tablayout = (PagerSlidingTabStrip) _rootview.findViewById(R.id.tablayout);
        viewpager = (CustomViewPager) _rootview.findViewById(R.id.viewpager);
        smv_user_bg = (SimpleDraweeView) _rootview.findViewById(R.id.smv_user_bg);
        ll_bottom = (LinearLayout) _rootview.findViewById(R.id.ll_bottom);

        ll_edit_info = (LinearLayout) _rootview.findViewById(R.id.ll_edit_info);
        ll_follow_chat = (LinearLayout) _rootview.findViewById(R.id.ll_follow_chat);
        iv_follower = (ImageView) _rootview.findViewById(R.id.iv_follower);
        ib_toolbar_right = (ImageButton) _rootview.findViewById(R.id.ib_toolbar_right);
        tv_toolbar_title = (TextView) _rootview.findViewById(R.id.tv_toolbar_title);

        // Read before the owner check and before the child pages are built, since both depend on
        // this id.
        user_id = getArguments().getInt("uid", 0);
        setBaseBackToolbarGreen(toolbar, "");
        ib_toolbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a load with share data has finished, the button only shows a wait message
                // instead of a dialog.
                if (shareDialog == null)
                    ToastUtil.TShort(_mActivity, "正在从服务器获取数据中，请稍等。。。");
                else
                    shareDialog.show();
            }
        });


        // The toolbar starts fully transparent so the header image shows through until the scroll
        // listener below colours it.
        toolbar.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent));
        sl_root.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int translationY, int maxY) {
                Log.e(TAG, "translationY=" + translationY + ",maxY=" + maxY);
                // The fade starts one toolbar height before the maximum scroll; e.g. maxY 600 with
                // a 150 px toolbar gives height 450, and translationY 525 gives scale
                // (525-450)/150 = 0.5 and alpha 127, so the bar and title are half opaque.
                int height = maxY - toolbar.getHeight();
                Log.e(TAG, "translationY=" + translationY + ",maxY=" + maxY + ",height=" + height);
                // Three ranges: below height the bar and title are invisible, between height and
                // maxY the alpha grows linearly, and at maxY or beyond the bar is fully opaque.
                if (translationY < height) {
                    //完全透明
                    toolbar.setBackgroundColor(Color.argb(0, 46, 182, 106));
                    tv_toolbar_title.setTextColor(Color.argb(0, 255, 255, 255));
                } else if (translationY >= height && translationY < maxY) {
                    //渐变逐渐增加
                    float scale = (translationY - height) / (float) toolbar.getHeight();
                    float alpha = (255 * scale);
                    toolbar.setBackgroundColor(Color.argb((int) alpha, 46, 182, 106));
                    // The title text is set only once a user name has loaded, so an empty title
                    // never fades in.
                    if (!TextUtils.isEmpty(user_name)) {
                        tv_toolbar_title.setText(user_name);
                        tv_toolbar_title.setTextColor(Color.argb((int) alpha, 255, 255, 255));
                    }

                } else {
                    //不透明
                    toolbar.setBackgroundColor(Color.argb(255, 46, 182, 106));
                    if (!TextUtils.isEmpty(user_name)) {
                        tv_toolbar_title.setText(user_name);
                        tv_toolbar_title.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });

        // Owner viewing their own page gets the edit button and starts with the bottom bar hidden;
        // anyone else gets the bottom bar with follow and chat.
        if (user_id == MyApplication.getInstance().getUserinfo().getUid()) {//展示编辑个人资料按钮
            ll_edit_info.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);//默认隐藏
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            ll_follow_chat.setVisibility(View.VISIBLE);
        }

        // Both child pages are created once here and reused by the adapter and by getData, which
        // pushes loaded data into them.
        myPersonDymaticFragment = MyPersonDynamicFragment.newInstance(user_id);
        myPersonInfoFragment = MyPersonInfoFragment.newInstance();

        // The child fragment manager ties the pages to this fragment's lifecycle; an offscreen
        // limit of 2 covers both tabs, so neither page is dropped while switching.
        mAdapter = new MyPersonHomePagerAdapter(getChildFragmentManager(), mTitle);
        viewpager.setAdapter(mAdapter);
        viewpager.setOffscreenPageLimit(2);

        tablayout.setViewPager(viewpager);
        // This fragment becomes the page listener and forwards each event to the tab strip, which
        // keeps the indicator and text in sync with the pager.
        viewpager.setOnPageChangeListener(this);//绑定时监听

        ll_edit_info.setOnClickListener(this);
        iv_follower.setOnClickListener(this);
        tv_chat.setOnClickListener(this);


        // The posts page starts as the container the scrollable layout checks when deciding
        // whether its content is at the top; onPageSelected swaps it when the tab changes.
        sl_root.getHelper().setCurrentScrollableContainer(myPersonDymaticFragment);
        mLoadingView.showLoading(false);
        // Loading is shown first, and each of the three callbacks below replaces it with content
        // or a failure view.
        getData();

    }

    /**
     * 根据用户ID获取该用户动态和个人资料
     */
    private void getData() {
        // The second argument is always 0 here; the request is stored in call so it can be
        // cancelled on destroy.
        call = RetrofitUtils.creatApi(MyService.class).getMyPersonHomeData(user_id, 0);
        call.enqueue(new MyCallback<BaseCallEntity<MyPersonHomeEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<MyPersonHomeEntity>> response) {

                mLoadingView.dismissLoadingView();
                // Right after this the bottom bar is set by comparing two booleans: the owner on
                // tab 0 gives true == false, so GONE, and a visitor on tab 0 gives false == false,
                // so VISIBLE.
                myPersonHomeEntity = response.body().getData();
                // The bar follows the same per-tab rule as onPageSelected for the current page.
                ll_bottom.setVisibility((user_id == MyApplication.getInstance().getUserinfo().getUid()) == (viewpager.getCurrentItem() != 0) ? View.VISIBLE : View.GONE);//获取数据成功后，底部布局展示
                if (myPersonHomeEntity != null) {
                    MyPersonHomeMemberEntity member = myPersonHomeEntity.getMember();
                    if (member != null) {
                        user_name = member.getUsername();
                        // Header fields are filled only when the member part is present; the
                        // background image is replaced only when a non-empty URL came back, so the
                        // layout default stays otherwise.
                        smv_user_head.setImageURI(Uri.parse(member.getIcon()));
                        tv_name.setText(member.getUsername());
                        user_level_view.setText(member.getGender(), member.getLevel());//性别等级
                        if (!TextUtils.isEmpty(member.getSignature())) {
                            tv_signature.setText(member.getSignature());
                        } else {
                            tv_signature.setText(getString(R.string.string_empty_signature));
                        }
                        tv_follow_count.setText(member.getFollow());
                        tv_fans_count.setText(member.getFollower());
                        if (!TextUtils.isEmpty(member.getBackground())) {
                            smv_user_bg.setImageURI(Uri.parse(member.getBackground()));
                        }
                        // Seeds isFollow from the server value, so the follow button's first tap
                        // knows which action to take.
                        changeFollowView(member.getIs_flowed());
                    }

                    if (myPersonHomeEntity.getShare() != null) {
                        // The dialog is built once and only refreshed with new share data on later
                        // loads, such as a retry.
                        if (shareDialog == null) {
                            shareDialog = new ShareDialog(_mActivity);
                        }
                        shareDialog.setMyPersonHomeData(user_id, myPersonHomeEntity.getShare());
                    }


                    if (myPersonHomeEntity.getLevel() != null) {//个人主页观众等级
                        user_star_view.setLevel(myPersonHomeEntity.getLevel());
                    }

                    // Posts and profile data go to the child pages independently, so a missing
                    // part leaves that page as it was.
                    if (myPersonHomeEntity.getList() != null) {//个人动态
                        myPersonDymaticFragment.setData(myPersonHomeEntity.getList());
                    }

                    if (myPersonHomeEntity.getProfile() != null) {//个人资料
                        myPersonInfoFragment.setData(myPersonHomeEntity.getProfile());
                    }

                }

            }

            @Override
            public void onSucOther(Response<BaseCallEntity<MyPersonHomeEntity>> response) {
                // The bar is hidden on failure so follow and chat can't be used without loaded
                // data.
                ll_bottom.setVisibility(View.GONE);//获取数据失败后，底部布局隐藏
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());

                mLoadingView.showFailed(false);
                // The retry handler shows loading again and reruns getData, which creates a new
                // request and replaces call.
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
                ll_bottom.setVisibility(View.GONE);//获取数据失败后，底部布局隐藏
                ToastUtil.TShort(_mActivity, message + "");

                // Network or other failure is handled the same way as a non-success status: toast
                // the message, then offer a tap to retry.
                mLoadingView.showFailed(false);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tablayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tablayout.onPageSelected(position);
        // Bottom bar rule per tab: on the posts tab it shows only for visitors, on the profile tab
        // only for the owner; the scroll container follows the selected page.
        if (position == 0) {

            if (user_id == MyApplication.getInstance().getUserinfo().getUid()) {
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
            }
            sl_root.getHelper().setCurrentScrollableContainer(myPersonDymaticFragment);
        } else {
            if (user_id == MyApplication.getInstance().getUserinfo().getUid()) {
                ll_bottom.setVisibility(View.VISIBLE);
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
            sl_root.getHelper().setCurrentScrollableContainer(myPersonInfoFragment);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tablayout.onPageScrollStateChanged(state);
    }

    @Override
    public void onClick(View v) {

        // All three buttons require login first, so a logged-out user is sent to login before any
        // follow, chat or edit action.
        if (!MyApplication.isLogin()) {
            //未登录，跳转登录界面
            IntentUtils.jumpLogin(_mActivity);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_edit_info://编辑个人资料
                IntentUtils.jumpMyPersonInfoActivity(_mActivity);
                break;
            case R.id.iv_follower://关注，取消关注
                // Following happens straight away, but unfollowing needs a second tap on the
                // popup, which then calls updateFollow(1).
                if (isFollow == 0)//未关注
                    updateFollow(0);
                else//已经关注
                    showPopWindow();
                break;
            case R.id.tv_chat:

                //获取当前权限的状态。true：已经授权；false：没有
                if (myPersonHomeEntity != null) {
                    // Chat opens only when every listed permission passes the check; otherwise the
                    // same list is requested and the listener opens chat on success.
                    String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,  //录音
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};//定位
                    if (AndPermission.hasPermission(getContext(), perms))//已经授权
                    {
                        // The member part can be missing even after a load, so chat opens only
                        // when a name and icon are available.
                        if (myPersonHomeEntity != null && myPersonHomeEntity.getMember() != null) {
                            IntentUtils.jumpChatActivity(getContext(), String.valueOf(user_id), myPersonHomeEntity.getMember().getUsername(), myPersonHomeEntity
                                    .getMember().getIcon());
                        }
                    } else {//没有授权
                        AndPermission.with(this)
                                .requestCode(BASIC_PERMISSION_REQUEST_CODE)
                                .permission(perms)
                                .callback(listener)
                                .start();
                    }
                } else {
                    ToastUtil.TShort(_mActivity, "正在获取数据中，请稍后");
                }


                break;
        }
    }


    /**
     * Popup position is computed once, when the popup is first built, and reused for every later
     * show.
     */
    int popWindow_location_x;
    int popWindow_location_y = 0;


    private void showPopWindow() {
        // The popup is built lazily and kept, so later taps only show it again at the cached
        // position.
        if (popupWindow == null) {//还没有创建
            ImageView imageView = new ImageView(_mActivity);
            imageView.setImageResource(R.mipmap.icon_person_unfollow_pop);

            // The last argument makes the window focusable, and together with the transparent
            // background a tap outside closes it.
            popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(imageView);
            popupWindow.setTouchable(true);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(_mActivity, R.color.transparent));
            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(dw);

            // location[]：第一个参数为X坐标值，第二个参数为Y坐标值
            int[] location = new int[2];
            // The bottom bar's window position anchors the popup: its x offsets the popup
            // horizontally and its top edge sets the popup's bottom.
            ll_bottom.getLocationInWindow(location);
            //取宽高
            int measure_width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int measure_height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs gives the image's natural size before it is
            // attached, which the position math below needs.
            imageView.measure(measure_width, measure_height);
            int unfollowView_height = imageView.getMeasuredHeight();
            int unfollowView_width = imageView.getMeasuredWidth();

            // Centers the popup within the left half of the screen, shifted by the bar's x; e.g.
            // screen width 1080 and image width 200 give (540-200)/2 = 170 plus location[0].
            popWindow_location_x = (DensityUtils.getScreenWidth(_mActivity) / 2 - unfollowView_width) / 2 + location[0];
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Login is checked again because the popup can stay open while the login state
                    // changes.
                    if (!MyApplication.isLogin()) {
                        //未登录，跳转登录界面
                        IntentUtils.jumpLogin(_mActivity);
                    } else {
                        updateFollow(1);
                    }
                }
            });

            // Placing the popup's top at the bar's top minus the image height puts it directly
            // above the bar.
            popWindow_location_y = location[1] - unfollowView_height;

        }
        popupWindow.showAtLocation(sl_root, Gravity.NO_GRAVITY, popWindow_location_x, popWindow_location_y);

    }

    /**
     * Shared by follow and unfollow, so only the latest of these requests is cancelled in
     * onDestroy.
     */
    private Call<BaseCallEntity> followCall;

    /**
     * @param is_my_follow 0.关注，1.取消关注
     */
    private void updateFollow(int is_my_follow) {
        // One spinner dialog is created on first use and reused, with only its message changed per
        // action.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
            //设置进度条风格
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }


        if (is_my_follow == 0) {//关注
            progressDialog.setMessage("正在关注...");
            progressDialog.show();

            followCall = RetrofitUtils.creatApi(UserService.class).addFollow(String.valueOf(user_id));
            followCall.enqueue(new MyCallback<BaseCallEntity>() {
                @Override
                public void onSuc(Response<BaseCallEntity> response) {
                    isFollow = 1;
                    progressDialog.dismiss();
                    changeFollowView(isFollow);
                }

                @Override
                public void onSucOther(Response<BaseCallEntity> response) {
                    progressDialog.dismiss();
                    // This status is treated like success and sets the followed state, so the icon
                    // catches up with the server.
                    if (response.body().getStatus() == 1013) {//已经关注
                        isFollow = 1;
                        changeFollowView(isFollow);
                    } else {
                        // Other statuses leave isFollow and the icon unchanged and only report the
                        // status and error text.
                        ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                    }
                }

                @Override
                public void onFail(String message) {
                    progressDialog.dismiss();
                    ToastUtil.TShort(_mActivity, message + "");
                }
            });
        } else {//取消关注
            progressDialog.setMessage("正在取消关注...");
            progressDialog.show();
            followCall = RetrofitUtils.creatApi(UserService.class).deleteFollow(String.valueOf(user_id));
            followCall.enqueue(new MyCallback<BaseCallEntity>() {
                @Override
                public void onSuc(Response<BaseCallEntity> response) {
                    isFollow = 0;
                    progressDialog.dismiss();
                    changeFollowView(isFollow);
                }

                @Override
                public void onSucOther(Response<BaseCallEntity> response) {
                    progressDialog.dismiss();
                    // Mirror of the follow case: this status is treated as a successful unfollow
                    // and resets the icon.
                    if (response.body().getStatus() == 1014) {//本来就未关注
                        isFollow = 0;
                        changeFollowView(isFollow);
                    } else {
                        ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                    }
                }

                @Override
                public void onFail(String message) {
                    // A failed unfollow keeps the followed state, so the button still opens the
                    // unfollow popup.
                    progressDialog.dismiss();
                    ToastUtil.TShort(_mActivity, message + "");
                }
            });
        }

    }

    /**
     * 更新View
     */
    private void changeFollowView(int is_my_follow) {
        // Setting isFollow here keeps the field and the icon together for every caller, including
        // the initial load.
        isFollow = is_my_follow;
        if (is_my_follow == 0) {//未关注
            iv_follower.setImageResource(R.mipmap.icon_person_unfollow);
        } else//已经关注
            iv_follower.setImageResource(R.mipmap.icon_person_follow);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens until the first successful load. After that, on the owner's own page,
        // each resume copies the logged-in user's stored icon, gender and signature into the
        // loaded member and redraws the level and signature.
        if (myPersonHomeEntity != null) {
            // The stored login info is the source; only the icon, gender and signature are copied,
            // so the name, counts and level stay as loaded.
            OtherLoginEntity entity = MyApplication.getInstance().getUserinfo();
            if (entity != null && entity.getUid() == user_id) {
                MyPersonHomeMemberEntity member = myPersonHomeEntity.getMember();
                if (member != null) {//更新上面的头像等信息
                    member.setIcon(entity.getIcon());
                    member.setGender(entity.getGender());
                    member.setSignature(entity.getSignature());
                    user_level_view.setText(member.getGender(), member.getLevel());//性别等级
                    tv_signature.setText(member.getSignature());
                }

                // The profile page shows gender as text, so it is rewritten from the numeric login
                // gender before the page gets the profile again.
                if (myPersonHomeEntity.getProfile() != null) {
                    if (entity.getGender() == 1)//1男，其余按女
                        myPersonHomeEntity.getProfile().setGender("男");
                    else
                        myPersonHomeEntity.getProfile().setGender("女");

                    myPersonInfoFragment.setData(myPersonHomeEntity.getProfile());//更新资料
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled when the fragment goes away; only the last request held by
        // each field is reached.
        if (followCall != null)
            followCall.cancel();
        if (call != null)
            call.cancel();
    }

    /**
     * Serves the two prebuilt child pages by position; its title array is the same one given to
     * the tab strip.
     */
    private class MyPersonHomePagerAdapter extends FragmentPagerAdapter {
        private String[] mTitle;


        public MyPersonHomePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            mTitle = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would return null, but getCount limits the pager to
            // those two.
            BaseFragment f = null;

            switch (position) {
                case 0:
                    f = myPersonDymaticFragment;
                    break;
                case 1:
                    f = myPersonInfoFragment;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * 除默认处理外，同时从FragmentManager中移除该Fragment
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the default handling, the fragment is also removed from its own manager in a
            // separate committed transaction.
            super.destroyItem(container, position, object);
            Fragment fragment = (Fragment) object;
            FragmentManager manager = fragment.getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }


    //请求权限的监听器
    private PermissionListener listener = new PermissionListener() {
        // Runs after the permission request is granted and opens chat under the same member check
        // as the direct path in onClick.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (myPersonHomeEntity != null && myPersonHomeEntity.getMember() != null) {
                IntentUtils.jumpChatActivity(getContext(), String.valueOf(user_id), myPersonHomeEntity.getMember().getUsername(), myPersonHomeEntity
                        .getMember().getIcon());
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            //用户选择了“不再提示”，引导用户至应用设置页手动打开。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // When a permission was denied permanently, a settings dialog with the same
                // request code is shown; other denials do nothing.
                AndPermission.defaultSettingDialog(getActivity(), BASIC_PERMISSION_REQUEST_CODE).show();
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // The share dialog's own progress dialog is closed when the page stops, so it does not
        // stay up after leaving.
        if (shareDialog != null) {
            shareDialog.dismissProgressDialog();
        }
    }
}
