/*
 * The answer to a one-key voice-chat or greeting request: how many were sent and how long to wait (seconds) before the next.
 */
package com.evranor.makefriends.bean;

public class OneKeyVoiceChatInfo {
    private int spaceTime;
    private int sendedCount;

    public int getSpaceTime() {
        return spaceTime;
    }

    public int getSendedCount() {
        return sendedCount;
    }
}
