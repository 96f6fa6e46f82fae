/*
 * Sign-in state holder with a claimable flag, a day count, today's sign flag, a photo completion
 * flag, claimed and remaining amounts, and per-day detail strings. Values are stored as given, and
 * the class computes nothing from them.
 */
package com.evranor.makefriends.bean;

import java.util.List;

/**
 * Description:签到数据信息
 */

public class SignDataInfo {

    private boolean canGet; //是否可以领取
    private int signDays; //签到天数
    private boolean isTodaySign;//今日是否已签到
    private boolean isFinishPhoto;//是否完善个人照片
    /**
     * The two amounts are stored independently, and no sum or limit between them is enforced here.
     */
    private int getedAmount;//已领数量
    private int restGetAmount;//还可以领取数量
    /**
     * Returned by reference, and null when it was never set.
     */
    private List<String> signDetail;//签到信息

    public boolean isCanGet() {
        return canGet;
    }

    public void setCanGet(boolean canGet) {
        this.canGet = canGet;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public boolean isIsTodaySign() {
        return isTodaySign;
    }

    public void setIsTodaySign(boolean isTodaySign) {
        this.isTodaySign = isTodaySign;
    }

    public boolean isIsFinishPhoto() {
        return isFinishPhoto;
    }

    public void setIsFinishPhoto(boolean isFinishPhoto) {
        this.isFinishPhoto = isFinishPhoto;
    }

    public int getGetedAmount() {
        return getedAmount;
    }

    public void setGetedAmount(int getedAmount) {
        this.getedAmount = getedAmount;
    }

    public int getRestGetAmount() {
        return restGetAmount;
    }

    public void setRestGetAmount(int restGetAmount) {
        this.restGetAmount = restGetAmount;
    }

    public List<String> getSignDetail() {
        return signDetail;
    }

    public void setSignDetail(List<String> signDetail) {
        this.signDetail = signDetail;
    }
}
