/*
 * Pairs a pay id with a pay string through plain accessors; both start null and are never
 * validated.
 */
package com.evranor.makefriends.bean;

public class AlipayInfo {

    private String payId;
    private String payString;

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayString() {
        return payString;
    }

    public void setPayString(String payString) {
        this.payString = payString;
    }
}
