/*
 * A bottom comment panel that starts hidden and is opened for one pai_id, optionally aimed at a
 * CommitEntity whose reply username, po_id and po_reply_id fill the hint and the fields passed on
 * at send time. showCommentBox and dismissCommentBox both check isShowing, so repeated calls are
 * ignored, and toggleCommentBox picks one of them from that flag. Closing without clearing keeps
 * the trimmed text as a draft, which is restored only when the panel is next shown for the same
 * pai_id. The send button passes the current ids, name and trimmed text to the registered listener
 * without closing the panel or clearing the text. Showing asks for the soft keyboard after a 150
 * ms delay, and closing asks the input method manager to hide it.
 */
package com.quadalio.zongheng.widgets.commitwidget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.commit.CommitEntity;
import com.quadalio.zongheng.utils.LogUtil;

/**
 * CommentBox 评论窗口
 */
public class CommentBox extends FrameLayout {

    /**
     * 评论输入框
     */
    private EditText mInputContent;
    /**
     * 发送按钮
     */
    private TextView mSend;

    /**
     * 透明的区域
     */
    private View view_transparent;

    /**
     * 当前评论的是动态还是帖子的id，0代表非动态或帖子
     */
    private int pai_id;
    /**
     * 当前评论的是那个评论，0代表非单独的评论
     */
    private String po_id;
    /**
     * 当前回复的是那个回复，0代表非单独的回复
     */
    private String po_reply_id;
    /**
     * 被回复的人的名字
     */
    private String po_reply_name;

    /**
     * 是否在显示中
     */
    private boolean isShowing;

    /**
     * 评论对象，为空则代表真未评论
     */
    private CommitEntity commitEntity;

    /**
     * 临时存放用户输入的评论
     */
    private String draftString;

    public CommentBox(Context context) {
        this(context, null);
    }

    public CommentBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this FrameLayout itself, so the lookups below search its new
     * children. The view ends as GONE until showCommentBox runs.
     */
    private void initView(final Context context) {
        inflate(context, R.layout.widget_comment_box, this);
        mInputContent = (EditText) findViewById(R.id.ed_comment_content);
        mSend = (TextView) findViewById(R.id.btn_send);
        view_transparent = findViewById(R.id.view_transparent);
        mSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap on send does nothing. Nothing here checks for empty text
                // before the listener is called.
                if (onCommentSendClickListener != null) {
                    onCommentSendClickListener.onCommentSendClick(v,
                            po_id,
                            po_reply_id,
                            po_reply_name,
                            mInputContent.getText().toString().trim());
                }
            }
        });
        // Tapping the transparent area closes the panel but keeps what was typed as a draft.
        view_transparent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCommentBox(false);
            }
        });
        setVisibility(View.GONE);
    }

    /**
     * 显示评论窗口
     *
     * @param pai__id       动态或帖子的ID
     * @param commitEntity  需要评论的内容，没有则为null
     */
    public void showCommentBox(@NonNull int pai__id, @Nullable CommitEntity commitEntity) {
        // A pai__id of 0, or a panel that is already open, makes the call do nothing. The fields
        // below therefore never change while the panel is showing.
        if (pai__id == 0 || isShowing) return;
        isShowing = true;
        this.commitEntity = commitEntity;
        // With no entity, or one with an empty reply username, this is a plain comment and
        // po_reply_name is cleared. Otherwise the hint reads 回复 name: and the name is passed on to
        // the listener.
        if (this.commitEntity == null || TextUtils.isEmpty(this.commitEntity.getReply_username())) {
            mInputContent.setHint("评论");
            po_reply_name = null;
        } else {
            mInputContent.setHint("回复 " + commitEntity.getReply_username() + ":");
            po_reply_name = commitEntity.getReply_username();
        }
        // This compares with the previous pai_id, so it must run before setPai_id overwrites it.
        // For example, a draft typed for 12 comes back when 12 is shown again, but the input
        // starts empty for 34.
        if (pai__id == pai_id && !TextUtils.isEmpty(draftString)) {
            mInputContent.setText(draftString);
            // Puts the cursor after the restored text.
            mInputContent.setSelection(draftString.length());
        } else {
            mInputContent.setText(null);
        }
        setPai_id(pai__id);
        // Without an entity both ids become the string "0". Otherwise the entity's values are
        // turned into strings by concatenation with "".
        setPo_id(commitEntity != null ? commitEntity.getPo_id() + "" : "0");
        setPo_reply_id(commitEntity != null ? commitEntity.getPo_reply_id() + "" : "0");
        setVisibility(View.VISIBLE);
        // The keyboard request is posted to run 150 ms later on the input view, after the panel
        // has been made visible above.
        showInputMethod(mInputContent, 150);
    }

    /**
     * 隐藏
     * @param clearDraft 是否要清楚草稿
     */
    public void dismissCommentBox(boolean clearDraft) {
        // Returns at once when already hidden, so repeated dismiss calls, such as the one from
        // onDetachedFromWindow, change nothing.
        if (!isShowing) {
            return;
        }
        isShowing = false;
        if (!clearDraft) {
            // Saves the trimmed text. An empty input leaves an empty draft, which showCommentBox
            // treats as no draft.
            draftString = mInputContent.getText().toString().trim();
        } else {
            clearDraft();
        }
        hideInputMethod(mInputContent);
        setVisibility(View.GONE);
    }

    /**
     * pai__id and commitEntity are used only when opening, and clearDraft only when closing.
     */
    public void toggleCommentBox(@NonNull int pai__id, @Nullable CommitEntity commitEntity, boolean clearDraft) {
        if (isShowing) {
            dismissCommentBox(clearDraft);
        } else {
            showCommentBox(pai__id, commitEntity);
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void clearDraft() {
        draftString = null;
    }

    public int getPai_id() {
        return pai_id;
    }

    public void setPai_id(int pai_id) {
        this.pai_id = pai_id;
    }

    public String getPo_id() {
        return po_id;
    }

    public void setPo_id(String po_id) {
        this.po_id = po_id;
    }

    public String getPo_reply_id() {
        return po_reply_id;
    }

    public void setPo_reply_id(String po_reply_id) {
        this.po_reply_id = po_reply_id;
    }

    public CommitEntity getCommitEntity() {
        return commitEntity;
    }

    public void setCommitEntity(CommitEntity commitEntity) {
        this.commitEntity = commitEntity;
    }

    /**
     * True whenever an entity was given, even if it has no reply username.
     */
    public boolean isReply() {
        return commitEntity != null;
    }

    /**
     * 从窗口移除的时候，隐藏输入框
     */
    @Override
    protected void onDetachedFromWindow() {
        //从窗口移除的时候，是否要清楚草稿
        dismissCommentBox(true);
        super.onDetachedFromWindow();
    }

    public OnCommentSendClickListener getOnCommentSendClickListener()
    {
        return onCommentSendClickListener;
    }

    public void setOnCommentSendClickListener(OnCommentSendClickListener onCommentSendClickListener)
    {
        this.onCommentSendClickListener = onCommentSendClickListener;
    }

    /**
     * Set through setOnCommentSendClickListener; while it is null, send taps are ignored.
     */
    private OnCommentSendClickListener onCommentSendClickListener;

    /**
     * 评论内容发送接口
     */
    public interface OnCommentSendClickListener {
        /**
         * po_id and po_reply_id arrive as strings, "0" when no entity was given. po_reply_name is
         * null for a plain comment, and contentStr is trimmed and may be empty.
         */
        void onCommentSendClick(View v,
                                String po_id,
                                String po_reply_id,
                                String po_reply_name,
                                String contentStr);
    }

    /**
     * 显示输入法，并且指定延时
     * @param view 显示输入法的View
     * @param delayMillis 就是 几毫秒之后
     */
    private static void showInputMethod(final View view, long delayMillis) {
        if (view != null) {
            // Posting on the view's own queue runs the request on the UI thread once the delay has
            // passed.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInputMethod(view);
                }
            }, delayMillis);
        }
    }

    /**
     * 显示输入法
     * @param view 显示输入法的View
     */
    private static void showInputMethod(View view) {
        if (view != null) {
            // showSoftInput acts on the focused view, so an EditText target takes focus first.
            if (view instanceof EditText) {
                view.requestFocus();
            }
            InputMethodManager imm = (InputMethodManager)
                    view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT lets the system decline the request. The result is only logged and
                // is not acted on.
                boolean isSuccess = imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                LogUtil.i("showSoftKeyboard", " isSuccess   >>>   " + isSuccess);
            }
        }
    }

    /**
     * 隐藏输入法
     * @param view
     */
    public static void hideInputMethod(View view) {
        // Any exception from the lookup or the hide call is caught and printed, so a null view
        // only produces a stack trace.
        try {
            InputMethodManager imm = (InputMethodManager)
                    view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Flag 0 puts no limit on the hide, so the keyboard goes away however it was
                // shown.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
