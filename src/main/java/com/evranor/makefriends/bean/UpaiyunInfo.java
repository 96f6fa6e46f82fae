/*
 * The signed upload policy (/v1/upyun/getSignData) and the folder the file goes to.
 */
package com.evranor.makefriends.bean;

public class UpaiyunInfo {
    private String dir;
    private String policy;
    private String operator;
    private String sign;

    public String getDir() {
        return dir;
    }

    public String getPolicy() {
        return policy;
    }

    public String getOperator() {
        return operator;
    }

    public String getSign() {
        return sign;
    }
}
