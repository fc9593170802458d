/*
 * Backs a list of the user's saved items, where type 1 is a circle post and type 2 is a news
 * article. Each row shows the title behind a small icon that replaces a two-character label, plus
 * the source and read count. A long press opens a shared dialog whose first button sends the
 * delete request matching the item's type. A successful reply removes the item, refreshes the list
 * and, once the list is empty, calls the registered delete listener. Tapping a row opens the
 * matching detail screen.
 */
package com.quadalio.zongheng.adapter.my;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.my.MyCollectionEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.dialog.ItemLongClickDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyCollectionAdapter extends BaseAdapter {

    private Context context;
    private List<MyCollectionEntity> myCollectionList;
    private LayoutInflater layoutInflater;
    /**
     * These icon spans are built once and reused for every row: type 1 rows use imageSpan_quan and
     * type 2 rows use imageSpan_news.
     */
    private MyIm imageSpan_news;
    private MyIm imageSpan_quan;
    /**
     * Holds only the most recent delete request, since each new request overwrites it.
     */
    private Call<BaseCallEntity> deleteCollectCall = null;
    /**
     * Created on the first long press and reused afterwards. Its first button's listener is
     * replaced on every long press, so it acts on the row pressed last.
     */
    private ItemLongClickDialog longClickDialog;
    /**
     * Called after a successful delete leaves the list empty; while it is null nothing is called.
     */
    private ManageShipAddressAdapter.OnClickDeleteListener    onClickDeleteListener;

    public MyCollectionAdapter(Context context) {
        this.context = context;
        myCollectionList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        imageSpan_news = new MyIm(context, R.mipmap.icon_my_collection_news);
        imageSpan_quan = new MyIm(context, R.mipmap.icon_my_collection_quanzi);
    }

    @Override
    protected int getDataCount() {
        // Item count for BaseAdapter; a null list counts as zero rows.
        return myCollectionList != null ? myCollectionList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.item_my_collection, parent, false);
        return new ItemViewHolder(mView);
    }

    /**
     * Only empties the backing list and does not notify, so rows refresh on the next
     * notifyDataSetChanged, such as the one addData makes after adding.
     */
    public void clear() {
        myCollectionList.clear();
    }

    /**
     * Appends rather than replaces; a null list is ignored and triggers no refresh.
     */
    public void addData(List<MyCollectionEntity> list) {
        if (list != null) {
            myCollectionList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Binds one saved item and handles taps on it, reading the outer adapter's list by position.
     */
    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_content, tv_name, tv_read_num;
        private LinearLayout root_view;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root_view = (LinearLayout) itemView.findViewById(R.id.root_view);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_read_num = (TextView) itemView.findViewById(R.id.tv_read_num);
        }

        @Override
        public void onBindViewHolder(final int position) {
            final MyCollectionEntity myCollectionEntity = myCollectionList.get(position);
            String str = myCollectionEntity.getTitle();
            // Types 1 and 2 get a two-character label and a space in front of the title; any other
            // type shows the bare title with no icon.
            if (myCollectionEntity.getType() == 1) {
                str = "圈子 " + str;
            } else if (myCollectionEntity.getType() == 2) {
                str = "新闻 " + str;
            }

            // The span covers characters 0 to 2, exactly the two-character label, so the icon
            // replaces the label while the following space stays as a gap before the title.
            SpannableString  spanStr          = new SpannableString(str);
            if (myCollectionEntity.getType() == 1) {
                spanStr.setSpan(imageSpan_quan, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (myCollectionEntity.getType() == 2) {
                spanStr.setSpan(imageSpan_news, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            tv_content.setText(spanStr);
            tv_name.setText(myCollectionEntity.getSource());
            tv_read_num.setText(myCollectionEntity.getReading());

            root_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickDialog == null) {
                        longClickDialog = new ItemLongClickDialog(context);
                    }
                    longClickDialog.getFirstButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A logged-out user is sent to login and the dialog stays open. A
                            // logged-in user gets the delete call chosen by type, and the dialog
                            // closes at once, before the reply arrives.
                            if (!MyApplication.isLogin()) {
                                IntentUtils.jumpLogin(context);
                            } else {
                                if (myCollectionEntity.getType() == 1) {
                                    requestDeleteCollect(position);
                                } else if (myCollectionEntity.getType() == 2) {
                                    requestDeleteCollectNews(position);
                                }
                                longClickDialog.dismiss();
                            }
                        }
                    });
                    longClickDialog.show();
                    // Returning false leaves the long click unconsumed by this listener.
                    return false;
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {
            MyCollectionEntity entity = myCollectionList.get(position);

            // Type 1 opens the post detail only when data_id is positive. Every other type, not
            // just 2, opens the news detail screen with false as its last argument.
            if (entity.getType() == 1) {
                if (myCollectionList.get(position).getData_id() > 0) {
                    IntentUtils.jumpPai_Detail(context, entity.getData_id());
                }
            } else {
                IntentUtils.jumpNewsDetailActivity(context, entity.getData_id(), false);
            }
        }
    }

    /**
     * Deletes a saved post. The entity is captured before the call, so when the reply comes the
     * same object is removed even if positions have shifted since.
     */
    private void requestDeleteCollect(final int position) {
        final MyCollectionEntity entity = myCollectionList.get(position);
        deleteCollectCall = RetrofitUtils.creatApi(PaiService.class).deleteCollectPo
                (entity.getData_id());

        deleteCollectCall.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                // Removes by object through List.remove(Object), so an entity that is already gone
                // leaves the list unchanged.
                myCollectionList.remove(entity);
                notifyDataSetChanged();

                // Example: deleting the only saved item leaves size 0, so the listener fires once,
                // after the refresh.
                if (onClickDeleteListener != null && myCollectionList.size() == 0) {
                    onClickDeleteListener.onClick();
                }

                ToastUtil.TShort(context,"取消收藏成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                // A reply the callback does not treat as success shows the body's status and error
                // text.
                ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                // Concatenating with an empty string turns a null message into the text "null"
                // instead of passing null.
                ToastUtil.TShort(context, "" + message);
            }
        });
    }

    /**
     * Follows the same flow as requestDeleteCollect but calls the news delete endpoint for type 2
     * items; success, other replies and failure are handled the same way.
     */
    private void requestDeleteCollectNews(final int position) {
        final MyCollectionEntity entity = myCollectionList.get(position);
        deleteCollectCall = RetrofitUtils.creatApi(PaiService.class).deleteCollectNews
                (entity.getData_id());

        deleteCollectCall.enqueue(new MyCallback<BaseCallEntity>() {

            @Override
            public void onSuc(Response<BaseCallEntity> response) {
                myCollectionList.remove(entity);
                notifyDataSetChanged();

                if (onClickDeleteListener != null && myCollectionList.size() == 0) {
                    onClickDeleteListener.onClick();
                }

                ToastUtil.TShort(context,"取消收藏成功");
            }

            @Override
            public void onSucOther(Response<BaseCallEntity> response) {
                ToastUtil.TShort(context, response.body().getStatus() + " " + response.body().getError());
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(context, "" + message);
            }
        });
    }


    /**
     * An image span that centres its drawable vertically on the text line instead of resting it on
     * the baseline.
     */
    public class MyIm extends ImageSpan {

        public MyIm(Context context, @DrawableRes int resourceId) {
            super(context, resourceId);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The line's middle is the average of y+ascent and y+descent, and subtracting half the
            // drawable height puts the icon's centre there. Example: y=40, ascent=-30 and
            // descent=8 give (40+8+40-30)/2=29, so a 24px-tall drawable gets transY=17 and spans
            // 17 to 41.
            int transY = ((y + fm.descent + y + fm.ascent) / 2
                - drawable.getBounds().bottom / 2);//算出居中的y
            // Saving and restoring the canvas keeps this translation from shifting anything drawn
            // after the span.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public interface OnClickDeleteListener {
        void onClick();
    }

    /**
     * Takes ManageShipAddressAdapter's listener type, which is the type the onClickDeleteListener
     * field holds.
     */
    public void setOnClickDeleteListener(ManageShipAddressAdapter.OnClickDeleteListener onClickDeleteListener) {
        this.onClickDeleteListener = onClickDeleteListener;
    }
}
