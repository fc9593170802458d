/* Stand-in for NetEase NIM's team (group) model (com.netease.nimlib.sdk.team.model.Team). */
package com.netease.nimlib.sdk.team.model;

public interface Team {
    /** Whether the signed-in user is still a member of this team. */
    boolean isMyTeam();
}
