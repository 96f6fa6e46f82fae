/*
 * Bundles a list of VIPAndDiamondInfo goods with GoodsAlipayInfo and GoodsWxpayInfo details; each
 * part is independently nullable and unvalidated.
 */
package com.evranor.makefriends.bean;

import java.util.List;

public class GoodsAndPayInfo {

    /**
     * Stored and returned by reference, because the getter and setter do not copy the list.
     */
    private List<VIPAndDiamondInfo> goods;
    private GoodsAlipayInfo alipay;
    private GoodsWxpayInfo wxpay;

    public List<VIPAndDiamondInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<VIPAndDiamondInfo> goods) {
        this.goods = goods;
    }

    public GoodsAlipayInfo getAlipay() {
        return alipay;
    }

    public void setAlipay(GoodsAlipayInfo alipay) {
        this.alipay = alipay;
    }

    public GoodsWxpayInfo getWxpay() {
        return wxpay;
    }

    public void setWxpay(GoodsWxpayInfo wxpay) {
        this.wxpay = wxpay;
    }
}
