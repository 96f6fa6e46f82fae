/*
 * An uploaded voice of an automatic reply, read back from its JSON.
 */
package com.evranor.makefriends.bean;

public class EditorVoiceBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
