/*
 * One kind of girl to filter the recommendation list by: its name and the id sent to the server.
 */
package com.evranor.makefriends.seventhUI.bean;

public class GirlsTypeBean {
    private String id;
    private String type;

    public GirlsTypeBean(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
