// Stand-in for NetEase AVChatKit's ITeamDataProvider: member names for group calls.
package com.netease.nim.avchatkit.model;

public interface ITeamDataProvider {
    String getTeamMemberDisplayName(String teamId, String account);

    String getDisplayNameWithoutMe(String teamId, String account);
}
