/*
 * A centered confirmation dialog with a title, a message and two buttons, closed by an outside
 * touch or by the cancel button. setTitleAndContent fills in the texts, and
 * setOnDialogClickListener sets both button labels and the callback. The confirm button only calls
 * the listener and does not dismiss the dialog, so closing it after confirming is left to the
 * listener.
 */
package com.quadalio.zongheng.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

/**
 * 加入黑名单
 *
 */
public class JoinBlackDialog extends Dialog implements View.OnClickListener {

    private LinearLayout contentView;
    private TextView tv_title;
    private TextView tv_message;
    private Button btn_cancel;
    private Button btn_sure;
    private Context mContext;
    /**
     * Public, so it can also be set directly without changing the button labels.
     */
    public onDialogClickListener listener ;

    public JoinBlackDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext=context;
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_join_black, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.AppTheme); // 添加动画
        // Width is the screen width less 100 dp, in pixels, and height wraps the content.
        window.setLayout(DensityUtils.getScreenWidth(mContext)-DensityUtils.dip2px(context,100), ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        tv_title= (TextView) contentView.findViewById(R.id.title);
        tv_message= (TextView) contentView.findViewById(R.id.message);
        btn_cancel= (Button) contentView.findViewById(R.id.cancel);
        btn_sure= (Button) contentView.findViewById(R.id.ok);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    public void  setTitleAndContent(String title,String messageContent)
    {
        tv_title.setText(title);
        tv_message.setText(messageContent);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                // With no listener a confirm tap does nothing and the dialog stays open.
                if (listener!=null)
                    listener.onClickSure();
                break;
        }
    }

    /**
     * positiveName labels the confirm button and negativeName the cancel button.
     */
    public void setOnDialogClickListener(String positiveName, String negativeName,onDialogClickListener listener) {
        btn_sure.setText(positiveName);
        btn_cancel.setText(negativeName);
        this.listener = listener;
    }

    public void setContent(){
    }
    public interface onDialogClickListener {
        public void onClickSure();
    }
}
