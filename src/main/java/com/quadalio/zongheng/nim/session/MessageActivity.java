/*
 * Hosts a single chat. start packs the session id and type into the intent, and onCreate reads
 * them back, defaulting a missing type to P2P. It then builds the toolbar and, on first creation
 * only, adds the message fragment with the same two values as arguments. The toolbar title comes
 * from the static NimUtils.toUserName, which callers such as HomeFragment set before starting;
 * team chats use a fixed title. Only P2P chats get a chat-info menu item, which opens the peer's
 * info screen when the session id is numeric.
 */
package com.quadalio.zongheng.nim.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.uikit.common.activity.UI;
import com.quadalio.zongheng.uikit.session.NimUtils;
import com.quadalio.zongheng.uikit.session.fragment.MessageFragment;
import com.quadalio.zongheng.uikit.session.fragment.TeamMessageFragment;
import com.quadalio.zongheng.utils.IntentUtils;

/**
 * 聊天界面：标题栏（返回、对方昵称、聊天信息）下放 MessageFragment；群聊放 TeamMessageFragment
 */
public class MessageActivity extends UI {

    /**
     * Id of the toolbar's chat-info item, matched in the menu click listener.
     */
    private static final int MENU_CHAT_INFO = 1;

    private String sessionId;
    private SessionTypeEnum sessionType;

    /**
     * The extras use the fragment's key constants, so the same names serve both the intent and the
     * fragment arguments.
     */
    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(MessageFragment.EXTRA_ACCOUNT, sessionId);
        intent.putExtra(MessageFragment.EXTRA_TYPE, sessionType);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        sessionId = getIntent().getStringExtra(MessageFragment.EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(MessageFragment.EXTRA_TYPE);
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        initToolbar();
        // Only on first creation; after recreation, the fragment restored by the fragment manager
        // is used.
        if (savedInstanceState == null) {
            // TeamMessageFragment is a MessageFragment, so both kinds take the same arguments.
            MessageFragment fragment = sessionType == SessionTypeEnum.Team ? new TeamMessageFragment() : new MessageFragment();
            Bundle args = new Bundle();
            args.putString(MessageFragment.EXTRA_ACCOUNT, sessionId);
            args.putSerializable(MessageFragment.EXTRA_TYPE, sessionType);
            fragment.setArguments(args);
            switchFragmentContent(fragment);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title;
        if (sessionType == SessionTypeEnum.Team) {
            title = getString(R.string.nim_team_chat);
        } else {
            // Falls back to the raw session id when no name has been set.
            title = !TextUtils.isEmpty(NimUtils.toUserName) ? NimUtils.toUserName : sessionId;
        }
        toolbar.setTitle(title);
        Drawable arrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationIcon(arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Team chats get no menu item and no menu listener.
        if (sessionType == SessionTypeEnum.P2P) {
            toolbar.getMenu().add(0, MENU_CHAT_INFO, 0, R.string.nim_chat_info)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == MENU_CHAT_INFO) {
                        openChatInfo();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 聊天信息（对方主页、清空记录、拉黑、举报）；帐号即对方 uid
     */
    private void openChatInfo() {
        // Session ids are used as numeric user ids: "10086" opens info for user 10086, while a
        // non-numeric id such as system_praise makes the tap do nothing.
        int uid;
        try {
            uid = Integer.parseInt(sessionId);
        } catch (NumberFormatException e) {
            return;
        }
        IntentUtils.jumpChatInfoActivity(this, uid, NimUtils.toUserName, NimUtils.toUserAvater);
    }
}
