/*
 * Lists one user's posts, choosing a text-only row or an image row depending on whether an entry
 * has a logo. Each row shows either a month and day block or the other date block, plus the
 * content, view count and like text, and its content area opens the post detail screen. Tapping
 * like, when logged in, disables the tapped view and calls likeAcimator. When the animation ends,
 * that method marks the entry as liked, raises its like text by one, redraws, and then calls
 * likePo. likePo sends the request, and on a non-success reply or a failure likeCancel undoes the
 * local change. All like steps find the entry by list position.
 */
package com.quadalio.zongheng.adapter.my;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.my.MyPersonHomeListEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyPersonDynamicAdapter extends BaseAdapter {
    /**
     * View type values returned by getItemViewType and switched on in onCreateNormalViewHolder.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_IMAGE = 1;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list for all rows, created in the constructor and changed in place by clear and
     * addData.
     */
    private List<MyPersonHomeListEntity> myPersonHomeList;

    public MyPersonDynamicAdapter(Context context) {
        this.context = context;
        myPersonHomeList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        // Row count comes straight from the list, with 0 returned if it is null.
        return myPersonHomeList != null ? myPersonHomeList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int flag;
        // The last adapter position takes its type from the base class and is never looked up in
        // myPersonHomeList. Every earlier position indexes the list directly.
        if (position == getItemCount() - 1) {
            return super.getItemViewType(position);
        } else {
            MyPersonHomeListEntity entity = myPersonHomeList.get(position);
            // A null or empty logo selects the text-only row. Any non-empty logo selects the image
            // row, which loads that logo.
            if (TextUtils.isEmpty(entity.getLogo())) {
                flag = ITEM_NORMAL;
            } else {
                flag = ITEM_IMAGE;
            }
        }
        return flag;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Any type other than ITEM_IMAGE falls through to the text-only layout.
        switch (viewType) {
            case ITEM_IMAGE:
                holder = new ImageItemViewHolder(layoutInflater.inflate(R.layout.item_my_person_dynamic_image, parent, false));
                break;
            case ITEM_NORMAL:
            default:
                holder = new ItemViewHolder(layoutInflater.inflate(R.layout.item_my_person_dynamic, parent, false));
                break;
        }
        return holder;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Does not redraw; a later addData or notify call refreshes the view.
        myPersonHomeList.clear();
    }

    public void addData(List<MyPersonHomeListEntity> list) {
        // A null list is ignored. A non-null list, even an empty one, is appended and triggers a
        // redraw.
        if (list != null) {
            myPersonHomeList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 无图动态 item
     */
    class ItemViewHolder extends BaseViewHolder {
        /**
         * The text-only row keeps the same view set as the image row, minus the picture, count and
         * play icon.
         */
        private TextView tv_day;
        private TextView tv_month;
        private TextView tv_content;
        private TextView tv_read_num;
        private TextView tv_like_name;

        private ImageView iv_like;
        private LinearLayout ll_first;
        private LinearLayout ll_second;
        private LinearLayout ll_like;
        private LinearLayout ll_content;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_read_num = (TextView) itemView.findViewById(R.id.tv_read_num);
            tv_like_name = (TextView) itemView.findViewById(R.id.tv_like_name);

            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            ll_first = (LinearLayout) itemView.findViewById(R.id.ll_first);
            ll_second = (LinearLayout) itemView.findViewById(R.id.ll_second);
            ll_like = (LinearLayout) itemView.findViewById(R.id.ll_like);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }

        @Override
        public void onBindViewHolder(final int position) {
            final MyPersonHomeListEntity entity = myPersonHomeList.get(position);

            // 有时间的情况
            if (!TextUtils.isEmpty(entity.getMonth()) && !TextUtils.isEmpty(entity.getDay())) {
                ll_first.setVisibility(View.VISIBLE);
                ll_second.setVisibility(View.GONE);
                tv_day.setText(entity.getDay());
                tv_month.setText(entity.getMonth());
            } else {//一天以内的情况
                ll_first.setVisibility(View.GONE);
                ll_second.setVisibility(View.VISIBLE);
            }
            tv_content.setText(entity.getContent());
            tv_read_num.setText(entity.getViews());
            // 点赞
            if (!TextUtils.isEmpty(entity.getLikes())) {
                tv_like_name.setText(entity.getLikes());
            } else {
                tv_like_name.setText("点赞");
            }
            //       点赞
            ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(context);
                    } else {
                        v.setEnabled(false);
                        likeAcimator(iv_like, v, position);
                    }
                }
            });
            //是否点赞
            if (entity.getIs_liked() == 1) {//点赞
                iv_like.setImageResource(R.mipmap.icon_zan_selected);
                ll_like.setEnabled(false);
            } else {
                iv_like.setImageResource(R.mipmap.icon_zan);
                ll_like.setEnabled(true);
            }

            //点击进poDetail
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.jumpPai_Detail(context, entity.getPo_id());
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * 带图动态 item
     */
    class ImageItemViewHolder extends BaseViewHolder {
        private TextView tv_day;
        private TextView tv_month;
        private TextView tv_content;
        private TextView tv_read_num;
        private TextView tv_like_name;

        /**
         * Besides the shared views, this row has a picture-count label, a video play icon and the
         * picture itself.
         */
        private TextView tv_number;
        private ImageView tv_play_icon;

        private ImageView iv_like;
        private LinearLayout ll_first;
        private LinearLayout ll_second;
        private LinearLayout ll_like;
        private LinearLayout ll_content;

        private SimpleDraweeView smv_image;


        public ImageItemViewHolder(View itemView) {
            super(itemView);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_read_num = (TextView) itemView.findViewById(R.id.tv_read_num);
            tv_like_name = (TextView) itemView.findViewById(R.id.tv_like_name);

            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_play_icon = (ImageView) itemView.findViewById(R.id.tv_play_icon);

            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            ll_first = (LinearLayout) itemView.findViewById(R.id.ll_first);
            ll_second = (LinearLayout) itemView.findViewById(R.id.ll_second);
            ll_like = (LinearLayout) itemView.findViewById(R.id.ll_like);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);

            smv_image = (SimpleDraweeView) itemView.findViewById(R.id.smv_image);
        }

        @Override
        public void onBindViewHolder(final int position) {
            final MyPersonHomeListEntity entity = myPersonHomeList.get(position);

            // 有时间的情况
            if (!TextUtils.isEmpty(entity.getMonth()) && !TextUtils.isEmpty(entity.getDay())) {
                ll_first.setVisibility(View.VISIBLE);
                ll_second.setVisibility(View.GONE);
                tv_day.setText(entity.getDay());
                tv_month.setText(entity.getMonth());
            } else {//一天以内的情况
                ll_first.setVisibility(View.GONE);
                ll_second.setVisibility(View.VISIBLE);
            }

            tv_content.setText(entity.getContent());
            tv_read_num.setText(entity.getViews());

            // Videos show the play icon and hide the count. Other posts show the attaches text
            // only when it is non-empty. INVISIBLE keeps each view's space, so the layout does not
            // shift between rows.
            if (entity.getIs_video() == 1) {
                // 设置video
                tv_play_icon.setVisibility(View.VISIBLE);
                tv_number.setVisibility(View.INVISIBLE);
            } else {
                tv_play_icon.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(entity.getAttaches())) {
                    tv_number.setVisibility(View.INVISIBLE);
                } else {
                    tv_number.setVisibility(View.VISIBLE);
                    tv_number.setText(entity.getAttaches());
                }
            }
            // 点赞
            if (!TextUtils.isEmpty(entity.getLikes())) {
                tv_like_name.setText(entity.getLikes());
            } else {
                tv_like_name.setText("点赞");
            }
            if (!TextUtils.isEmpty(entity.getLikes())) {
                tv_like_name.setText(entity.getLikes());
            } else {
                tv_like_name.setText("点赞");
            }
            // getItemViewType picks this holder only when the logo is non-empty, so a URI is
            // always parsed here.
            smv_image.setImageURI(Uri.parse(entity.getLogo()));
            //       点赞
            ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(context);
                    } else {
                        v.setEnabled(false);
                        likeAcimator(iv_like, v, position);
                    }
                }
            });
            //是否点赞
            if (entity.getIs_liked() == 1) {//点赞
                iv_like.setImageResource(R.mipmap.icon_zan_selected);
                ll_like.setEnabled(false);
            } else {
                iv_like.setImageResource(R.mipmap.icon_zan);
                ll_like.setEnabled(true);
            }
            //点击进poDetail
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this image row, a login is required before the detail screen opens.
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(context);
                    } else {
                        IntentUtils.jumpPai_Detail(context, entity.getPo_id());
                    }
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * 点赞动画
     *
     * @param iv_like
     */
    private void likeAcimator(final ImageView iv_like, final View v, final int position) {
        // Acts only when the entry is not yet liked. The liked state is set at the end of the
        // animation, not when the tap happens.
        if (myPersonHomeList.get(position).getIs_liked() == 0) {

            // A new AnimatorSet is loaded from the resource on each tap and aimed at this row's
            // like icon.
            AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
            animatorSet.setTarget(iv_like);
            animatorSet.start();

            // The listener is added right after start(). It still receives the end event, because
            // the animation runs over later frames.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //赞+1
                    myPersonHomeList.get(position).setIs_liked(1);
                    String like = myPersonHomeList.get(position).getLikes();
                    // An empty or "点赞" text becomes "1". A numeric count is raised by one, for example
                    // "12" becomes "13". Text that does not parse is left unchanged.
                    if (TextUtils.isEmpty(like) || like.equals("点赞")) {
                        myPersonHomeList.get(position).setLikes("1");
                    } else {
                        try {
                            int zanCount = Integer.parseInt(like);
                            myPersonHomeList.get(position).setLikes(String.valueOf(zanCount + 1));
                        } catch (NumberFormatException e) {
                            myPersonHomeList.get(position).setLikes(like);
                        }
                    }
                    // The redraw comes first, then the request, then the tapped view is enabled
                    // again. On rebind, the liked flag disables the like area once more.
                    notifyDataSetChanged();

                    likePo(position);
                    v.setEnabled(true);
                }
            });
        }
    }

    /**
     * Holds the newest like request and is overwritten on each like.
     */
    private Call<BaseCallEntity> zanCall = null;

    /**
     * 点赞 赞
     *
     * @param position
     */
    private void likePo(final int position) {
        // The post id is read by position when the request is built and is sent as a string.
        zanCall = RetrofitUtils.creatApi(PaiService.class).likePo("" + myPersonHomeList.get(position).getPo_id());
        zanCall.enqueue(new MyCallback<BaseCallEntity>() {
            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                // Success only shows a toast, because the list was already updated when the
                // animation ended.
                ToastUtil.TShort(context, "点赞成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                // Any non-success status is shown with its error text, and the like is then rolled
                // back at the same position.
                ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
                //赞回滚
                likeCancel(position);
            }

            @Override
            public void onFail(String e) {
                ToastUtil.TShort(context, "" + e);
                //赞回滚
                likeCancel(position);
            }
        });
    }

    /**
     * 点赞 取消赞
     *
     * @param position
     */
    private void likeCancel(final int position) {
        // Works only on an entry that is currently liked. "1" goes back to "点赞" and a number is
        // lowered by one, for example "13" becomes "12". Text that does not parse is kept. The
        // position is the one captured at bind time, so the rollback applies to whatever entry
        // sits at that index when the reply arrives.
        if (myPersonHomeList.get(position).getIs_liked() == 1) {//点赞
            //赞-1
            myPersonHomeList.get(position).setIs_liked(0);
            String like = myPersonHomeList.get(position).getLikes();
            if (like.equals("1")) {
                myPersonHomeList.get(position).setLikes("点赞");
            } else {
                try {
                    int zanCount = Integer.parseInt(like);
                    myPersonHomeList.get(position).setLikes(String.valueOf(zanCount - 1));
                } catch (NumberFormatException e) {
                    myPersonHomeList.get(position).setLikes(like);
                }
            }
            // Redraws so the row shows the restored icon and the like area is enabled again.
            notifyDataSetChanged();
        }
    }


}
