/*
 * One phone-fee reward shown on the VIP page.
 */
package com.evranor.makefriends.bean;

public class PhoneFeeListInfo {
    private String name;
    private String createdTime;
    private String amount;

    public String getName() {
        return name;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getAmount() {
        return amount;
    }
}
