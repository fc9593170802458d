/*
 * Renders a custom message bubble whose header, body and footer come from the message's remote
 * extension map, and routes taps on the bubble to app screens. bindContentView first picks the
 * left or right bubble background by message direction, then wires the click to onItemClick, then
 * fills the three text views. onItemClick reads msg_type and msg_value from the same map to choose
 * a destination, and types it does not list do nothing.
 */
package com.quadalio.zongheng.uikit.session.type;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.uikit.session.viewholder.MsgViewHolderBase;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolderType1 extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_type1;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        // ll_back is both the bubble whose background layoutDirection just set and the view that
        // receives taps.
        LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_back);
        TextView tv_message_header = (TextView) findViewById(R.id.tv_message_header);
        TextView tv_message_content = (TextView) findViewById(R.id.tv_message_content);
        TextView tv_message_footer = (TextView) findViewById(R.id.tv_message_footer);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        Map<String, Object> data = message.getRemoteExtension();

        // A null or empty extension skips filling the views. All three casts run before any
        // setText, so one non-String value leaves all three unset and the exception is only
        // printed.
        if(data != null && data.size() > 0){
            try {
                String header = (String) data.get("header");
                String body = (String) data.get("body");
                String footer = (String) data.get("footer");
                tv_message_header.setText(header);
                tv_message_content.setText(body);
                tv_message_footer.setText(footer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void layoutDirection() {
        LinearLayout bubbleLayout = (LinearLayout) findViewById(R.id.ll_back);

        if (isReceivedMessage()) {
            bubbleLayout.setBackgroundResource(R.drawable.nim_message_item_left_selector);
        } else {
            bubbleLayout.setBackgroundResource(R.drawable.nim_message_item_right_selector);
        }
    }

    @Override
    protected void onItemClick() {
        Map<String, Object> data = message.getRemoteExtension();
        if(data == null || data.size() <= 0 || data.get("msg_type") == null){
            return;
        }
        // The stored msg_type must unbox as an Integer; a type of 0 or below, like a missing
        // msg_value, ends the tap without navigating.
        int type = (Integer) data.get("msg_type");
        if(type <= 0 || data.get("msg_value") == null){
            return;
        }
        String msg_value = (String) data.get("msg_value");
        // Type 3 and any value not listed below fall through without a jump.
        switch (type){
            case 1:
                //车辆违章
                try {
                    // For type 1, msg_value must be a JSON object string; getString throws
                    // JSONException when any of the three keys is missing, which shows the toast
                    // instead of navigating.
                    JSONObject object = new JSONObject(msg_value);
                    String plate_number_prefix = object.getString("plate_number_prefix") == null ? "" : object.getString("plate_number_prefix");
                    String plate_number = object.getString("plate_number") == null ? "" : object.getString("plate_number");
                    String car_type = object.getString("car_type") == null ? "" : object.getString("car_type");
                    IntentUtils.jumpVehicleViolationActivity(context,plate_number_prefix,plate_number,car_type);
                } catch (JSONException e) {
                    Toast.makeText(context,"参数错误",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 2:
                //我的客户(应收账款)
                IntentUtils.jumpMyReceivablesActivity(context);
                break;
            case 4:
                //跳转到添加车辆
                IntentUtils.jumpAddCarActivity(context,null);
                break;
            case 5:
                //个人认证
                IntentUtils.jumpVerifyNameActivity(context);
                break;
        }

    }

    @Override
    protected int leftBackground() {
        // Both side backgrounds are 0 here; the bubble's actual background is set on ll_back by
        // layoutDirection.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Text comes straight from the message content, separate from the extension fields shown in
     * the bubble.
     */
    protected String getDisplayText() {
        return message.getContent();
    }
}
