/*
 * One gift a user received or gave (/v1/user/getGiftData).
 */
package com.evranor.makefriends.whiteTheme.bean;

public class GiftDataBean {
}
