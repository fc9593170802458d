/*
 * Shows a topic page with a collapsible header (banner, introduction, active members) above a
 * pager with two post feeds, all loaded through PaiService.tagDetail. getData fetches one page for
 * the current tab and hands it to that tab's fragment. For page 0 it also fills the header, the
 * follow button state and the share dialog. Switching tabs points the ScrollableLayout helper at
 * the selected fragment, and swipe-to-refresh is enabled only while that layout is scrolled to the
 * top. Replies from the CommentBox and follow or unfollow taps each send their own Retrofit call;
 * follow changes the icon before the request and reverts it if the request fails.
 */
package com.quadalio.zongheng.activity.pai;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.base.BaseScrollableFragment;
import com.quadalio.zongheng.entity.commit.CommitEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.pai.PaiTagsEntity;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.fragment.pai.PaiTagNewFragment;
import com.quadalio.zongheng.fragment.pai.PaiTagZanFragment;
import com.quadalio.zongheng.nim.common.ui.viewpager.PagerSlidingTabStrip;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.scrollablelayout.ScrollableLayout;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.commitwidget.CommentBox;
import com.quadalio.zongheng.widgets.dialog.ShareDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PaiTagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener {
    /**
     * Read from the "tag_id" intent extra, defaulting to 0; initViews treats 0 as a missing topic.
     */
    private int tag_id;
    /**
     * Tab titles in pager order: index 0 is the tab whose requests use type "1", and index 1 uses
     * type "2" (see getType).
     */
    private static String[] mTitle = new String[]{
            "最新", "最赞"
    };
    private Toolbar toolbar;
    private CommentBox widget_comment;

    /**
     * Both calls are kept so onDestroy can cancel them; each getData or reply overwrites its
     * field, so only the latest call of each kind is cancelled.
     */
    private Call<BaseCallEntity<Integer>> replyCall = null;
    private Call<BaseCallEntity<PaiTagsEntity>> tagDetailCall = null;

    /**
     * Passes the post id, the replied-to id and name, and the typed text straight to
     * requestPo_Reply.
     */
    private CommentBox.OnCommentSendClickListener onCommentSendClickListener = new CommentBox.OnCommentSendClickListener() {
        @Override
        public void onCommentSendClick(View v, String po_id, String po_reply_id, String po_reply_name, String commentContent) {
            requestPo_Reply(po_id, po_reply_id, po_reply_name, commentContent);
        }
    };

    private FloatingActionButton icon_pai_photo;
    private ScrollableLayout sl_root;
    private LinearLayout ll_header;
    private SimpleDraweeView sdv_headimage;
    private TextView tv_head_des, tv_showgone, tv_views;
    private LinearLayout ll_huoyue;
    /**
     * Five avatar slots for active members, filled in list order by setHeader.
     */
    private SimpleDraweeView[] sdv_head;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView tv_tagname, tv_num;
    private ImageButton ib_toolbar_follow ;
    private ImageButton ib_toolbar_right;
    private PagerSlidingTabStrip tablayout;
    private ViewPager vp_scroll;

    private ShareDialog shareDialog;

    /**
     * Held as fields as well as in fragmentList so getData can route data by request type and the
     * reply path can reach the newest feed directly.
     */
    private PaiTagNewFragment paiTagNewFragment;
    private PaiTagZanFragment paiTagZanFragment;
    /**
     * The page count and pages come from the activity's fragmentList, not from the titles passed
     * in, so the title array must have at least as many entries as fragmentList.
     */
    public class CommonFragementPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitle;

        public CommonFragementPagerAdapter(FragmentManager fm, String[] title) {
            super(fm);
            mTitle = title;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position past the list instead of throwing.
            return getCount() > position ? fragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            // Follows fragmentList, which holds two fragments once initViews has run with a
            // non-zero tag_id, and none otherwise.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // After the default detach, the fragment is also removed in its own transaction, so a
            // destroyed page is dropped from its manager rather than kept detached. With two pages
            // and an offscreen limit of 2, both pages stay within the limit while paging.
            super.destroyItem(container, position, object);
            final FragmentManager fm = ((Fragment) object).getFragmentManager();
            final FragmentTransaction trans = fm.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }

    /**
     * Position 0 is the newest feed and position 1 the most-liked feed, matching mTitle and
     * getType.
     */
    private final List<BaseScrollableFragment> fragmentList = new ArrayList<BaseScrollableFragment>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWhite(R.layout.activity_paitag);
        // getExtras() must return a Bundle, so the activity has to be started with extras or this
        // line throws.
        tag_id = getIntent().getExtras().getInt("tag_id", 0);
        // initViews must run before getData because getData reads the request type from
        // vp_scroll's current item; the loading view stays up until the first response arrives.
        initViews();
        mLoadingView.showLoading();
        getData(0);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ib_toolbar_right = (ImageButton)findViewById(R.id.ib_toolbar_right);
        ib_toolbar_follow =  (ImageButton)findViewById(R.id.ib_toolbar_follow);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        vp_scroll = (ViewPager) findViewById(R.id.viewpager);
        tablayout = (PagerSlidingTabStrip) findViewById(R.id.tablayout);
        sl_root = (ScrollableLayout) findViewById(R.id.sl_root);
        widget_comment = (CommentBox) findViewById(R.id.widget_comment);
        tv_tagname = (TextView)findViewById(R.id.tv_tagname);
        tv_num = (TextView)findViewById(R.id.tv_num);
        tv_showgone = (TextView)findViewById(R.id.tv_showgone);
        tv_views = (TextView)findViewById(R.id.tv_views);
        sdv_headimage = (SimpleDraweeView)findViewById(R.id.sdv_headimage);
        tv_head_des = (TextView)findViewById(R.id.tv_head_des);
        ll_header = (LinearLayout)findViewById(R.id.ll_header);
        ll_huoyue = (LinearLayout)findViewById(R.id.ll_huoyue);
        icon_pai_photo = (FloatingActionButton)findViewById(R.id.icon_pai_photo);
        sdv_head = new SimpleDraweeView[5];
        sdv_head[0] = (SimpleDraweeView)findViewById(R.id.sdv_head1);
        sdv_head[1] = (SimpleDraweeView)findViewById(R.id.sdv_head2);
        sdv_head[2] = (SimpleDraweeView)findViewById(R.id.sdv_head3);
        sdv_head[3] = (SimpleDraweeView)findViewById(R.id.sdv_head4);
        sdv_head[4] = (SimpleDraweeView)findViewById(R.id.sdv_head5);
        setBaseBackToolbar(toolbar, "话题");
        // Follow and share stay hidden until a page-0 response supplies the tag and share data.
        ib_toolbar_follow.setVisibility(View.GONE);
        ib_toolbar_right.setVisibility(View.GONE);
        // 初始化控件
        if (tag_id == 0) {
            // With no topic id, the method returns before the pager, fragments and listeners are
            // set up, so the page shows no content.
            ToastUtil.TShort(this, "话题不能为空哦，请稍后重试！");
            return;
        } else {
            widget_comment.setOnCommentSendClickListener(onCommentSendClickListener);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            swipeRefreshLayout.setOnRefreshListener(this);
            tv_showgone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label text doubles as the state: while it reads 收起 the header is shown
                    // and a click hides it; any other text means hidden, so a click shows it.
                    if(tv_showgone.getText().toString().equals("收起")){
                        showGoneHeader(false);
                    }else{
                        showGoneHeader(true);
                    }
                }
            });
            // A limit of 2 keeps both tab fragments alive while switching tabs.
            vp_scroll.setOffscreenPageLimit(2);

            paiTagNewFragment = PaiTagNewFragment.newInstance(tag_id);
            paiTagZanFragment = PaiTagZanFragment.newInstance(tag_id);
            CommonFragementPagerAdapter commonFragementPagerAdapter = new CommonFragementPagerAdapter(getSupportFragmentManager(), mTitle);

            fragmentList.add(paiTagNewFragment);
            fragmentList.add(paiTagZanFragment);

            vp_scroll.setAdapter(commonFragementPagerAdapter);
            // The activity receives page events and forwards them to the tab strip itself in the
            // three page callbacks below.
            vp_scroll.addOnPageChangeListener(this);
            tablayout.setViewPager(vp_scroll);

            sl_root.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
                @Override
                public void onScroll(int currentY, int maxY) {
                    // Pull-to-refresh works only at the very top; at any other offset a downward
                    // drag scrolls the layout instead of refreshing.
                    if (currentY == 0)
                        swipeRefreshLayout.setEnabled(true);
                    else
                        swipeRefreshLayout.setEnabled(false);
                }
            });
            // Starts with the first tab as the scroll container; onPageSelected keeps this in step
            // afterwards.
            sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(0));

            // Both fragments drive the same floating publish button, so whichever feed reports a
            // change shows or hides it.
            paiTagNewFragment.addOnFloatingButtonVisibleChangeListener(new PaiTagNewFragment.OnFloatingButtonVisibleChangeListener() {
                @Override
                public void OnShow() {
                    if(icon_pai_photo!=null)
                        icon_pai_photo.show();
                }

                @Override
                public void OnHide() {
                    if(icon_pai_photo!=null)
                        icon_pai_photo.hide();
                }
            });

            paiTagZanFragment.addOnFloatingButtonVisibleChangeListener(new PaiTagZanFragment.OnFloatingButtonVisibleChangeListener() {
                @Override
                public void OnShow() {
                    if(icon_pai_photo!=null)
                        icon_pai_photo.show();
                }

                @Override
                public void OnHide() {
                    if(icon_pai_photo!=null)
                        icon_pai_photo.hide();
                }
            });

            ib_toolbar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });

            ib_toolbar_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(PaiTagActivity.this);
                        return;
                    }
                    // The button stays disabled until the request callback enables it again, so a
                    // second tap cannot start a competing request.
                    ib_toolbar_follow.setEnabled(false);
                    // The tag holds the follow state as an Integer, 0 or 1, set from is_collected
                    // in getData; the button only becomes visible after that, so the tag exists
                    // before any click.
                    if ((int)ib_toolbar_follow.getTag() == 0) {
                        // Icon and tag change before the request is sent; the callbacks restore
                        // them if it is rejected or fails.
                        ib_toolbar_follow.setTag(1);
                        ib_toolbar_follow.setImageResource(R.mipmap.icon_topic_followed);
                        requestCollectTag();
                    } else {
                        ib_toolbar_follow.setTag(0);
                        ib_toolbar_follow.setImageResource(R.mipmap.icon_topic_follow);
                        requestDeleteCollectTag();
                    }
                }
            });
        }
    }


    /**
     * loadpage 0 means first load or refresh, and isLoadAll then sends 1 instead of 0. Example:
     * refreshing on the second tab sends page "0", type "2" and load-all "1".
     */
    public void getData(final int loadpage){
        final String type = getType();
        // All numeric arguments are sent as strings by concatenating them with "".
        tagDetailCall = RetrofitUtils.creatApi(PaiService.class).tagDetail(tag_id+"",
                loadpage+"",type,isLoadAll(loadpage)+"");
        tagDetailCall.enqueue(new MyCallback<BaseCallEntity<PaiTagsEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<PaiTagsEntity>> response) {
                mLoadingView.dismissLoadingView();
                // The target tab is the one the request was made for, so switching tabs mid-request
                // still delivers the data to the tab whose type was requested.
                if("1".equals(type)){

                    if(paiTagNewFragment !=null){
                        paiTagNewFragment.setData(loadpage,response.body().getData());
                    }
                }else{

                    if(paiTagZanFragment !=null){
                        paiTagZanFragment.setData(loadpage,response.body().getData());
                    }
                }
                // The header, follow state, share dialog and publish button are rebuilt only for
                // page 0; for later pages only the fragment receives the data.
                if(loadpage==0){
                    if(response.body().getData().getTag() != null){
                        setHeader(response.body().getData().getTag(),response.body().getData().getHot_member());
                        ib_toolbar_follow.setVisibility(View.VISIBLE);
                        // Stores is_collected as the follow button tag, which the click listener
                        // reads back as 0 or 1.
                        ib_toolbar_follow.setTag(response.body().getData().getTag().getIs_collected());
                        if (response.body().getData().getTag().getIs_collected() == 1){
                            ib_toolbar_follow.setImageResource(R.mipmap.icon_topic_followed);
                        }else {
                            ib_toolbar_follow.setImageResource(R.mipmap.icon_topic_follow);
                        }
                    }

                    if(response.body().getData().getShare() != null){
                        ib_toolbar_right.setVisibility(View.VISIBLE);
                        // The dialog is created once and reused; later page-0 loads only update
                        // its topic data.
                        if(shareDialog ==null)
                            shareDialog = new ShareDialog(PaiTagActivity.this);

                        response.body().getData().getShare();

                        shareDialog.setTopicData(tag_id, response.body().getData().getShare());
                    }

                    // The listener captures this response, so after a refresh the publish screen
                    // gets the tag name from the latest page-0 load. Login is checked first.
                    icon_pai_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!MyApplication.isLogin()) {
                                IntentUtils.jumpLogin(PaiTagActivity.this);
                                return;
                            }
                            if (response.body().getData().getTag() == null) return;
                            IntentUtils.jumpPai_Publish(PaiTagActivity.this, 0L, "", true, false, tag_id, response.body().getData().getTag().getName() );
                        }
                    });

                }
                stopRefresh();
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<PaiTagsEntity>> response) {
                // Any response the callback does not count as success shows its status and error.
                // The failure view then says the topic does not exist, and its retry reloads the
                // same page.
                ToastUtil.TShort(PaiTagActivity.this,response.body().getStatus()+" "+response.body().getError());
                stopRefresh();
                mLoadingView.showFailed(true,"话题不存在");
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData(loadpage);
                    }
                });
            }

            @Override
            public void onFail(String message) {
                // On transport failure the retry handler reloads the same page that failed.
                ToastUtil.TShort(PaiTagActivity.this,""+message);
                stopRefresh();
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.showLoading();
                        getData(loadpage);
                    }
                });
            }
        });
    }

    /**
     * Clears the spinner only if it is showing, so every callback can call this whether or not the
     * load came from a pull.
     */
    private void stopRefresh(){
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fills the header from page-0 data and resets the toggle to its expanded arrow and label
     * without changing ll_header's visibility.
     */
    private void setHeader(PaiTagsEntity.TagEntity tag, PaiTagsEntity.HotMemberEntity hot_member){
        tv_tagname.setText(""+tag.getName());
        tv_num.setText(tag.getDesc()+"");
        Drawable drawable= ContextCompat.getDrawable(this,R.mipmap.icon_arrow_up);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first; without this the icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_showgone.setCompoundDrawables(drawable, null, null, null);
        tv_showgone.setText("收起");

        ImageLoader.loadResize(sdv_headimage,tag.getBanner() + "");
        if(TextUtils.isEmpty(tag.getIntroduce())){
            tv_head_des.setVisibility(View.GONE);
        }else{
            tv_head_des.setVisibility(View.VISIBLE);
            tv_head_des.setText(""+tag.getIntroduce());
        }
        // The count text always shows, even when it is 0 and the avatar row below is hidden.
        tv_views.setText(hot_member.getNum() + "人 ");

        // A count of 0 hides the active-member row. Otherwise one avatar is shown per returned
        // member, and a null member list shows the row with no avatars made visible.
        if(hot_member.getNum() == 0){
            ll_huoyue.setVisibility(View.GONE);
        }else{
            ll_huoyue.setVisibility(View.VISIBLE);
            int maxlen = 0;
            if((hot_member.getMembers())==null){
                maxlen = 0;
            }else{
                maxlen = hot_member.getMembers().size();
            }
            for(int i=0;i<maxlen;i++){
                sdv_head[i].setVisibility(View.VISIBLE);
                // Member icons load at 100 by 100.
                ImageLoader.loadResize(sdv_head[i],hot_member.getMembers().get(i).getMember_icon(),100,100);
            }
        }
        ll_huoyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.jumpPaiActivitiesMoreActivity(PaiTagActivity.this, tag_id);
            }
        });
    }

    /**
     * true shows the header with an up arrow and the 收起 label; false hides it with a down arrow
     * and the 展开 label. The toggle listener compares the label with 收起, so these literals must
     * stay in step.
     */
    private void showGoneHeader(boolean isshow){
        if(isshow){
            Drawable drawable= ContextCompat.getDrawable(this,R.mipmap.icon_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_showgone.setCompoundDrawables(drawable, null, null, null);
            tv_showgone.setText("收起");
            ll_header.setVisibility(View.VISIBLE);
        }else{
            Drawable drawable= ContextCompat.getDrawable(this,R.mipmap.icon_arrow_below);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_showgone.setCompoundDrawables(drawable, null, null, null);
            tv_showgone.setText("展开");
            ll_header.setVisibility(View.GONE);
        }
    }

    //我的回复
    private void requestPo_Reply(final String po_id, final String po_reply_id, final String po_reply_name, final String commentContent){
        // Sends only when the text is non-empty and the post id is not "0"; otherwise it does
        // nothing and shows no message.
        if(!TextUtils.isEmpty(commentContent) && !TextUtils.equals(po_id, "0")){
            replyCall = RetrofitUtils.creatApi(PaiService.class).replyPo( commentContent, po_id, po_reply_id);
            replyCall.enqueue(new MyCallback<BaseCallEntity<Integer>>() {
                @Override
                public void onSuc(Response<BaseCallEntity<Integer>> response) {
                    widget_comment.clearDraft();
                    widget_comment.dismissCommentBox(true);
                    ToastUtil.TShort(PaiTagActivity.this, "回复成功");
                    OtherLoginEntity user = MyApplication.getInstance().getUserinfo();
                    int po_reply_id_int = 0;
                    // The replied-to id arrives as a string; an empty or non-numeric value leaves
                    // 0, so "" becomes 0 and "42" becomes 42.
                    try{
                        po_reply_id_int = Integer.parseInt(po_reply_id);
                    }catch (NumberFormatException e){}
                    // Builds a local reply from the current user's uid and name with id 0, so the
                    // reply appears without reloading the feed.
                    PoesEntity.RepliesEntity repliesEntity = new PoesEntity.RepliesEntity(0, user.getUid(), user.getUsername(), po_reply_id_int,
                            po_reply_name, commentContent);
                    // Only the newest-feed fragment receives the local reply entry.
                    paiTagNewFragment.addReplies(po_id, repliesEntity);
                }

                @Override
                public void onSucOther(Response<BaseCallEntity<Integer>> response) {
                    ToastUtil.TShort(PaiTagActivity.this,response.body().getStatus()+" "+response.body().getError());
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.TShort(PaiTagActivity.this,""+message);
                }
            });
        }
    }

    // 展示分享Dialog
    private void showShareDialog() {
        // shareDialog stays null until a page-0 response includes share data; a tap before then
        // shows a wait message instead.
        if (shareDialog==null) {
            ToastUtil.TShort(PaiTagActivity.this, "正在从服务器获取数据中，请稍等。。。");
            return;
        }
        shareDialog.show();
    }

    /**
     * Opens the comment box keyed by the entity's po_id; whatever is sent from it comes back
     * through onCommentSendClickListener.
     */
    public void showCommitWidget(CommitEntity commitEntity) {
        widget_comment.toggleCommentBox(commitEntity.getPo_id(), commitEntity, false);
    }

    private String getType(){
        // Maps tab index 0 to type "1" and every other index to "2".
        return vp_scroll.getCurrentItem()==0?"1":"2";
    }

    private int isLoadAll(int lodpage){
        // Returns 1 only for page 0, telling the server to load everything for a first page.
        return (lodpage==0)?1:0;
    }

    @Override
    public void onRefresh() {
        // A refresh always reloads page 0 of the current tab, which also rebuilds the header and
        // follow state.
        getData(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tablayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tablayout.onPageSelected(position);
        // Points the scrollable layout at the visible fragment so header collapse follows the list
        // the user sees.
        sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tablayout.onPageScrollStateChanged(state);

    }

    //友盟分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also handed to the sharing SDK so share flows started from the dialog can
        // finish.
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(shareDialog!=null){
            // Dismisses the share dialog's progress dialog when the activity is no longer visible.
            shareDialog.dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests so their callbacks do not touch views after destruction.
        if(tagDetailCall!=null) tagDetailCall.cancel();
        if(replyCall!=null) replyCall.cancel();
    }

    /**
     * Shared by follow and unfollow requests; each tap replaces it with the new call.
     */
    private Call<BaseCallEntity> call;

    // 关注话题
    private void requestCollectTag(){
        // On success it only enables the button again; on rejection or failure it sets the tag
        // back to 0 and the unfollowed icon, undoing the click's early change.
        call = RetrofitUtils.creatApi(PaiService.class).collectTag(tag_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                ib_toolbar_follow.setEnabled(true);
                ToastUtil.TShort(PaiTagActivity.this, "关注话题成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ib_toolbar_follow.setEnabled(true);
                ib_toolbar_follow.setTag(0);
                ib_toolbar_follow.setImageResource(R.mipmap.icon_topic_follow);
                ToastUtil.TShort(PaiTagActivity.this, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ib_toolbar_follow.setEnabled(true);
                ib_toolbar_follow.setTag(0);
                ib_toolbar_follow.setImageResource(R.mipmap.icon_topic_follow);
                ToastUtil.TShort(PaiTagActivity.this, "" + message);
            }
        });
    }
    // 取消关注话题
    private void requestDeleteCollectTag(){
        // The reverse of requestCollectTag: on rejection or failure it sets the tag back to 1 and
        // the followed icon.
        call = RetrofitUtils.creatApi(PaiService.class).deleteCollectTag(tag_id);
        call.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                ib_toolbar_follow.setEnabled(true);
                ToastUtil.TShort(PaiTagActivity.this, "取消关注话题成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ib_toolbar_follow.setEnabled(true);
                ib_toolbar_follow.setTag(1);
                ib_toolbar_follow.setImageResource(R.mipmap.icon_topic_followed);
                ToastUtil.TShort(PaiTagActivity.this, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ib_toolbar_follow.setEnabled(true);
                ib_toolbar_follow.setTag(1);
                ib_toolbar_follow.setImageResource(R.mipmap.icon_topic_followed);
                ToastUtil.TShort(PaiTagActivity.this, "" + message);
            }
        });
    }

}
