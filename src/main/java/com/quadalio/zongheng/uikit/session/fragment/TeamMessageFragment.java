/*
 * Gates sending in a team chat: isAllowSendMessage passes only once setTeam has supplied a team
 * for which isMyTeam is true.
 */
package com.quadalio.zongheng.uikit.session.fragment;

import android.widget.Toast;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.quadalio.zongheng.R;

public class TeamMessageFragment extends MessageFragment {

    private Team team;

    // 是否允许发送消息
    @Override
    public boolean isAllowSendMessage(final IMMessage message) {
        boolean isAllow =team != null && team.isMyTeam();
        if (!isAllow){
            // Each refused send shows this toast again, so repeated attempts repeat it.
            Toast.makeText(getActivity(),R.string.team_send_message_not_allow,Toast.LENGTH_SHORT).show();
        }
        return isAllow;
    }

    public void setTeam(Team team) {
        this.team = team;
    }
}
