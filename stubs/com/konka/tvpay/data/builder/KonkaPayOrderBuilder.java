// Stand-in for the Konka TV pay SDK's order builder, which cannot be had here.
package com.konka.tvpay.data.builder;

public class KonkaPayOrderBuilder {
    public String cpId, appId, goodsId, goodsName, cpOrderId, price, appUserId, distributionChannels, cpPrivateInfo,
            notifyUrl, useKonkaUserSys, sign;
    public int payAmount;

    public KonkaPayOrderBuilder setCpId(String v) { cpId = v; return this; }

    public KonkaPayOrderBuilder setAppId(String v) { appId = v; return this; }

    public KonkaPayOrderBuilder setGoodsId(String v) { goodsId = v; return this; }

    public KonkaPayOrderBuilder setGoodsName(String v) { goodsName = v; return this; }

    public KonkaPayOrderBuilder setCpOrderId(String v) { cpOrderId = v; return this; }

    public KonkaPayOrderBuilder setPrice(String v) { price = v; return this; }

    public KonkaPayOrderBuilder setPayAmount(int v) { payAmount = v; return this; }

    public KonkaPayOrderBuilder setAppUserId(String v) { appUserId = v; return this; }

    public KonkaPayOrderBuilder setDistributionChannels(String v) { distributionChannels = v; return this; }

    public KonkaPayOrderBuilder setCpPrivateInfo(String v) { cpPrivateInfo = v; return this; }

    public KonkaPayOrderBuilder setNotifyUrl(String v) { notifyUrl = v; return this; }

    public KonkaPayOrderBuilder setUseKonkaUserSys(String v) { useKonkaUserSys = v; return this; }

    public KonkaPayOrderBuilder setSign(String v) { sign = v; return this; }
}
