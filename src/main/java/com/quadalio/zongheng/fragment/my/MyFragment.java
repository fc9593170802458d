/*
 * Builds the profile tab: init binds the views, registers with EventBus and draws the logged-out
 * state, and each time the tab becomes visible it either fetches the profile through MyService or
 * resets to the logged-out look. The fetched MyFragmentEntity is kept in myFragmentEntity and read
 * again by onClick, so the web entries such as coins or store only open once a response has
 * supplied their URLs. Logout and sign-success events cancel or repeat the request, and onDestroy
 * unregisters and cancels it. At most one request is live at a time, held in call.
 */
package com.quadalio.zongheng.fragment.my;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.MyService;
import com.quadalio.zongheng.base.BaseFragment;
import com.quadalio.zongheng.entity.my.MyFragmentActionsEntity;
import com.quadalio.zongheng.entity.my.MyFragmentEntity;
import com.quadalio.zongheng.entity.my.MyFragmentMemberEntity;
import com.quadalio.zongheng.event.LoginOutEvent;
import com.quadalio.zongheng.event.webview.SignSuccessEvent;
import com.quadalio.zongheng.nim.main.activity.NimMainActivity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.UserLevelView;
import com.quadalio.zongheng.widgets.UserStarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的：个人信息、金币、签到、商城、邀请、等级，以及进入消息、我的各个页面和设置
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private SimpleDraweeView smv_user_head;
    private TextView tv_name;
    private UserLevelView user_level_view;
    private TextView tv_signature;
    private UserStarView user_star_view;
    private TextView tv_follow_count;
    private TextView tv_fans_count;
    private TextView tv_coin;
    private TextView tv_sign;
    private TextView tv_level;

    /**
     * The one in-flight profile request; getData cancels the previous one before replacing it, and
     * logout and onDestroy cancel it as well.
     */
    private Call<BaseCallEntity<MyFragmentEntity>> call;
    /**
     * Last profile received, or null when logged out or not yet loaded; onClick reads its member
     * uid and action URLs from here.
     */
    private MyFragmentEntity myFragmentEntity;

    public static MyFragment newInstance() {

        Bundle args = new Bundle();

        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void init(View view) {
        // Registered here and unregistered in onDestroy, so both subscriber methods below receive
        // events until the fragment is destroyed.
        EventBus.getDefault().register(this);
        smv_user_head = (SimpleDraweeView) view.findViewById(R.id.smv_user_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        user_level_view = (UserLevelView) view.findViewById(R.id.user_level_view);
        tv_signature = (TextView) view.findViewById(R.id.tv_signature);
        user_star_view = (UserStarView) view.findViewById(R.id.user_star_view);
        tv_follow_count = (TextView) view.findViewById(R.id.tv_follow_count);
        tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
        tv_coin = (TextView) view.findViewById(R.id.tv_coin);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        // Every id listed here routes to onClick, which branches on the view id; each id must
        // exist in the fragment_my layout or findViewById returns null and setting the listener
        // throws.
        int[] ids = {R.id.rl_user_info, R.id.ll_follow, R.id.ll_fans, R.id.ll_coin, R.id.ll_sign, R.id.ll_store,
                R.id.ll_invite, R.id.ll_level, R.id.tv_my_home, R.id.tv_my_car, R.id.tv_my_business,
                R.id.tv_my_collection, R.id.tv_my_draft, R.id.tv_setting, R.id.tv_my_message};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Starts from the logged-out look until a successful fetch fills in real data.
        showLoginOut();
    }

    /**
     * Asks again each time the tab (or a screen opened from it) comes back into view, so coins,
     * sign-in and profile edits show up.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (MyApplication.isLogin()) {
            getData();
        } else {
            showLoginOut();
        }
    }

    private void getData() {
        // Cancelling the earlier request first leaves only the latest one able to fill the views.
        if (call != null) {
            call.cancel();
        }
        call = RetrofitUtils.creatApi(MyService.class).getMyData();
        call.enqueue(new MyCallback<BaseCallEntity<MyFragmentEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<MyFragmentEntity>> response) {
                mLoadingView.dismissLoadingView();
                myFragmentEntity = response.body().getData();
                // A null data payload leaves the current views and the previous look as they are,
                // but myFragmentEntity becomes null.
                if (myFragmentEntity != null) {
                    setData(myFragmentEntity);
                }
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<MyFragmentEntity>> response) {
                // Non-success answers only show the status and error text; the views and
                // myFragmentEntity keep their previous values.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
            }
        });
    }

    /**
     * Fills the member block only when member is non-null and the action texts only when actions
     * is non-null, while the star view is always set from the entity level; missing parts keep
     * whatever was shown before.
     */
    private void setData(MyFragmentEntity entity) {
        MyFragmentMemberEntity member = entity.getMember();
        if (member != null) {
            // An empty or null icon URL leaves the previous image in place instead of clearing it.
            if (!TextUtils.isEmpty(member.getIcon())) {
                smv_user_head.setImageURI(Uri.parse(member.getIcon()));
            }
            tv_name.setText(member.getUsername());
            user_level_view.setVisibility(View.VISIBLE);
            user_level_view.setText(member.getGender(), member.getLevel());//性别等级
            tv_signature.setText(!TextUtils.isEmpty(member.getSignature()) ? member.getSignature() : "这个人很懒，什么都没有留下");
            // Null follow or follower counts fall back to "0"; these values are already strings,
            // so no number formatting happens.
            tv_follow_count.setText(member.getFollow() != null ? member.getFollow() : "0");
            tv_fans_count.setText(member.getFollower() != null ? member.getFollower() : "0");
        }
        user_star_view.setLevel(entity.getLevel());
        MyFragmentActionsEntity actions = entity.getActions();
        if (actions != null) {
            tv_coin.setText(!TextUtils.isEmpty(actions.getCoin()) ? actions.getCoin() : "0");
            // An is_sign of 1 shows the signed label; any other value shows the sign-in label.
            tv_sign.setText(actions.getIs_sign() == 1 ? "已签到" : "签到");
            tv_level.setText(actions.getLevel());
        }
    }

    /**
     * 未登录时的界面
     */
    private void showLoginOut() {
        // Clearing the cached entity makes onClick treat the action URLs and the uid as not yet
        // loaded.
        myFragmentEntity = null;
        // The cast picks the Uri overload of setImageURI, and null removes the current avatar.
        smv_user_head.setImageURI((Uri) null);
        tv_name.setText("登录/注册");
        user_level_view.setVisibility(View.GONE);
        tv_signature.setText("登录后查看更多内容");
        user_star_view.removeAllViews();
        tv_follow_count.setText("0");
        tv_fans_count.setText("0");
        tv_coin.setText("0");
        tv_sign.setText("签到");
        tv_level.setText("");
    }

    @Override
    public void onClick(View v) {
        // 设置不需要登录，其余入口未登录时先去登录
        if (v.getId() == R.id.tv_setting) {
            IntentUtils.jumpSettingActivity(_mActivity);
            return;
        }
        if (!MyApplication.isLogin()) {
            IntentUtils.jumpLogin(_mActivity);
            return;
        }
        // Actions can still be null when no response has arrived; each web entry then gets an
        // empty URL and jumpAction shows a wait message instead of opening a page.
        MyFragmentActionsEntity actions = myFragmentEntity != null ? myFragmentEntity.getActions() : null;
        switch (v.getId()) {
            case R.id.rl_user_info:
                IntentUtils.jumpMyPersonInfoActivity(_mActivity);
                break;
            case R.id.ll_follow:
                // The second argument picks which list opens: 0 for follow, 1 for fans.
                IntentUtils.jumpMyFollowActivity(_mActivity, 0);
                break;
            case R.id.ll_fans:
                IntentUtils.jumpMyFollowActivity(_mActivity, 1);
                break;
            case R.id.ll_coin:
                jumpAction(actions != null ? actions.getCoin_action() : "", "我的金币");
                break;
            case R.id.ll_sign:
                jumpAction(actions != null ? actions.getSign_action() : "", "签到");
                break;
            case R.id.ll_store:
                jumpAction(actions != null ? actions.getStore_action() : "", "商城");
                break;
            case R.id.ll_invite:
                jumpAction(actions != null ? actions.getInvite_action() : "", "邀请好友");
                break;
            case R.id.ll_level:
                jumpAction(actions != null ? actions.getLevel_action() : "", "我的等级");
                break;
            case R.id.tv_my_home:
                // Needs the uid from the loaded profile; before it arrives only a wait toast is
                // shown.
                if (myFragmentEntity != null && myFragmentEntity.getMember() != null) {
                    IntentUtils.jumpMyHome(_mActivity, myFragmentEntity.getMember().getUid());
                } else {
                    ToastUtil.TShort(_mActivity, "正在获取数据中");
                }
                break;
            case R.id.tv_my_car:
                IntentUtils.jumpMyCarInfoActivity(_mActivity);
                break;
            case R.id.tv_my_business:
                IntentUtils.jumpMyBusinessActivity(_mActivity);
                break;
            case R.id.tv_my_collection:
                IntentUtils.jumpMyCollectionActivity(_mActivity);
                break;
            case R.id.tv_my_draft:
                IntentUtils.jumpMyDraftActivity(_mActivity);
                break;
            case R.id.tv_my_message:
                // 会话列表和赞、评论、打赏等通知
                NimMainActivity.start(_mActivity);
                break;
        }
    }

    /**
     * 金币、签到、商城、邀请、等级都是网页；地址还没取到时提示
     */
    private void jumpAction(String url, String title) {
        // TextUtils.isEmpty treats null like an empty string, so a missing URL also shows the
        // toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.TShort(_mActivity, "正在获取数据中");
        } else {
            IntentUtils.jumpWebviewActivity(_mActivity, url, title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        // Cancels any pending fetch so a late response cannot refill the views after logout, then
        // resets them.
        if (call != null) {
            call.cancel();
        }
        showLoginOut();
    }

    /** The sign page (QFH5 shouldUpdateGoldLevel) asks for fresh coins, level and sign-in state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignSuccessEvent event) {
        // Refreshes only when still logged in; otherwise the logged-out view stays as it is.
        if (MyApplication.isLogin()) {
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in init, then cancels any fetch still running.
        EventBus.getDefault().unregister(this);
        if (call != null) {
            call.cancel();
        }
    }
}
