/*
 * Lists recent IM conversations in a RecyclerView, with each row showing the peer's name, avatar,
 * last message, its time and an unread badge. refresh runs on resume, on every received-message
 * notification and on a ClearMessageEvent from EventBus. It asks the SDK for recent contacts,
 * rebuilds items, then fires one query per contact for its latest message and redraws as each
 * answer arrives. items is shared by these callbacks and the adapter, and loadVersion lets each
 * callback tell whether a newer refresh has replaced its list. A tap sends team sessions, the four
 * system accounts and ordinary peers to different screens.
 */
package com.quadalio.zongheng.nim.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.event.chat.ClearMessageEvent;
import com.quadalio.zongheng.nim.session.SessionHelper;
import com.quadalio.zongheng.uikit.session.NimUtils;
import com.quadalio.zongheng.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 会话列表：最近联系人，每行显示对方、最后一条消息、时间和未读数。
 * 系统帐号（赞、评论、粉丝、打赏）打开各自的页面，其余打开聊天界面。
 */
public class HomeFragment extends Fragment {

    /**
     * Contact ids that mark system accounts; systemName and onItemClick match them by exact string
     * equality.
     */
    private static final String SYSTEM_PRAISE = "system_praise";
    private static final String SYSTEM_COMMENT = "system_comment";
    private static final String SYSTEM_FANS = "system_fans";
    private static final String SYSTEM_REWARD = "system_reward";

    private RecyclerView recentContactsList;
    private TextView tvEmpty;

    /**
     * Rows in display order; each successful refresh replaces them wholesale, and loadLastMessage
     * fills them in afterwards.
     */
    private final List<Item> items = new ArrayList<>();
    private ContactAdapter adapter;

    /** 每次刷新加一，旧的查询结果到达时丢弃 */
    private int loadVersion;

    /**
     * Called by the SDK with newly received messages; the whole list is reloaded rather than
     * patched.
     */
    private final Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with removal in onDestroy: the same observer object with true
        // and then false, and EventBus register with unregister.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_home_fragment, container, false);
        recentContactsList = (RecyclerView) view.findViewById(R.id.recent_contacts_list);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        recentContactsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactAdapter();
        recentContactsList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment returns to the foreground, so unread counts changed on
        // other screens show up.
        refresh();
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because refresh ends up touching the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearMessageEvent(ClearMessageEvent event) {
        refresh();
    }

    /**
     * 重新读取最近联系人，再逐个读取最后一条消息
     */
    private void refresh() {
        // Incrementing first means a callback from any earlier call sees a different version and
        // drops its result; for example, two quick refreshes give versions 3 and 4, and only
        // version 4's contacts are shown.
        final int version = ++loadVersion;
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> param) {
                if (version != loadVersion) {
                    return;
                }
                // Old rows are dropped here, so rows from different refreshes never mix.
                items.clear();
                if (param != null) {
                    for (RecentContact contact : param) {
                        final Item item = new Item(contact);
                        items.add(item);
                        // Each row is shown at once without a message; its last message arrives
                        // asynchronously and is written into this same Item.
                        loadLastMessage(version, item);
                    }
                }
                notifyChanged();
            }

            // A failed query leaves the previous list on screen.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Asks for a single message of the conversation and keeps the final element of whatever list
     * comes back.
     */
    private void loadLastMessage(final int version, final Item item) {
        NIMClient.getService(MsgService.class)
                .queryMessageList(item.contact.getContactId(), item.contact.getSessionType(), 0, 1)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        // Stale versions and empty results leave the row without a message, so it
                        // shows empty content and no time.
                        if (version != loadVersion || param == null || param.isEmpty()) {
                            return;
                        }
                        // item is the same object held in items, so assigning here and notifying
                        // redraws that row.
                        item.lastMessage = param.get(param.size() - 1);
                        notifyChanged();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * Callbacks can arrive before onCreateView creates the adapter, for example from the observer
     * registered in onCreate; items is still updated, and the adapter reads it once it is
     * attached.
     */
    private void notifyChanged() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty-state text is visible only when there are no rows.
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(Item item) {
        String account = item.contact.getContactId();
        SessionTypeEnum type = item.contact.getSessionType();
        // Team sessions open the team chat directly, before any system-account check.
        if (type == SessionTypeEnum.Team) {
            SessionHelper.startTeamSession(getActivity(), account);
            return;
        }
        // Each system account opens its own screen, and its unread count is cleared on the tap.
        if (SYSTEM_PRAISE.equals(account)) {
            IntentUtils.jumpChatPraiseActivity(getActivity());
            NIMClient.getService(MsgService.class).clearUnreadCount(account, type);
        } else if (SYSTEM_COMMENT.equals(account)) {
            IntentUtils.jumpChatCommentActivity(getActivity());
            NIMClient.getService(MsgService.class).clearUnreadCount(account, type);
        } else if (SYSTEM_FANS.equals(account)) {
            IntentUtils.jumpMyFollowActivity(getActivity(), 1);
            NIMClient.getService(MsgService.class).clearUnreadCount(account, type);
        } else if (SYSTEM_REWARD.equals(account)) {
            IntentUtils.jumpChatRewardActivity(getActivity());
            NIMClient.getService(MsgService.class).clearUnreadCount(account, type);
        } else {
            // These statics must be set before the session starts, because MessageActivity reads
            // toUserName for its title and passes both values to the chat-info screen.
            NimUtils.toUserName = item.getName();
            NimUtils.toUserAvater = item.getAvatar();
            SessionHelper.startP2PSession(getActivity(), account);
        }
    }

    /**
     * Returns the localised display name of a system account, or null for any other id.
     */
    private String systemName(String account) {
        if (SYSTEM_PRAISE.equals(account)) {
            return getString(R.string.nim_system_praise);
        } else if (SYSTEM_COMMENT.equals(account)) {
            return getString(R.string.nim_system_comment);
        } else if (SYSTEM_FANS.equals(account)) {
            return getString(R.string.nim_system_fans);
        } else if (SYSTEM_REWARD.equals(account)) {
            return getString(R.string.nim_system_reward);
        }
        return null;
    }

    /**
     * Times from today show hour and minute only; older ones get a month-day prefix.
     */
    private static String formatTime(long time) {
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * One row: the contact from the recent list plus its last message, which stays null until
     * loadLastMessage succeeds.
     */
    private class Item {
        final RecentContact contact;
        IMMessage lastMessage;

        Item(RecentContact contact) {
            this.contact = contact;
        }

        /** 对方的资料在消息扩展里：收到的消息看 from_*，发出的看 to_* */
        private String extension(String key) {
            // Returns null when there is no message or no extension map, or when the stored value
            // is not a String.
            if (lastMessage == null) {
                return null;
            }
            Map<String, Object> data = lastMessage.getRemoteExtension();
            String prefix = lastMessage.getDirect() == MsgDirectionEnum.In ? "from_" : "to_";
            Object value = data != null ? data.get(prefix + key) : null;
            return value instanceof String ? (String) value : null;
        }

        /**
         * Resolution order is the system name, then (for P2P only) the peer's username from the
         * extension, then the raw contact id whenever the result is null or empty.
         */
        String getName() {
            String name = systemName(contact.getContactId());
            if (name == null && contact.getSessionType() == SessionTypeEnum.P2P) {
                name = extension("username");
            }
            return TextUtils.isEmpty(name) ? contact.getContactId() : name;
        }

        /**
         * Only P2P rows look up an avatar; team rows always get null.
         */
        String getAvatar() {
            return contact.getSessionType() == SessionTypeEnum.P2P ? extension("avatar") : null;
        }

        /**
         * Text messages show their own content; other types show the extension's body string if
         * there is one, and otherwise a generic label.
         */
        String getContent() {
            if (lastMessage == null) {
                return "";
            }
            if (lastMessage.getMsgType() == MsgTypeEnum.text) {
                return lastMessage.getContent();
            }
            Map<String, Object> data = lastMessage.getRemoteExtension();
            if (data != null && data.get("body") instanceof String) {
                return (String) data.get("body");
            }
            return getString(R.string.nim_custom_message);
        }
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactHolder> {

        @Override
        public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false);
            return new ContactHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactHolder holder, int position) {
            final Item item = items.get(position);
            holder.tvNickname.setText(item.getName());
            holder.tvMessage.setText(item.getContent());
            // Rows whose last message has not loaded yet show no time.
            holder.tvDateTime.setText(item.lastMessage != null ? formatTime(item.lastMessage.getTime()) : "");
            int unread = item.contact.getUnreadCount();
            holder.tvUnreadNumber.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // The badge is capped: 150 shows 99+, 5 shows 5, and 0 hides the badge.
            holder.tvUnreadNumber.setText(unread > 99 ? "99+" : String.valueOf(unread));
            String avatar = item.getAvatar();
            holder.imgHead.setImageURI(TextUtils.isEmpty(avatar) ? null : avatar);
            // The listener is rebound on every bind so that a recycled holder always opens the row
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the row's child views so binding does not look them up again.
     */
    private static class ContactHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView imgHead;
        final TextView tvNickname;
        final TextView tvMessage;
        final TextView tvDateTime;
        final TextView tvUnreadNumber;

        ContactHolder(View itemView) {
            super(itemView);
            imgHead = (SimpleDraweeView) itemView.findViewById(R.id.img_head);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
            tvUnreadNumber = (TextView) itemView.findViewById(R.id.tv_unread_number);
        }
    }
}
