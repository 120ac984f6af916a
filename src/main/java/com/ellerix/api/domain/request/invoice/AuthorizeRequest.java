/*
 * Carries the parameters of an invoice authorization call: order id, redirect URL, amount in fen,
 * merchant appid, timestamp, channel, payment type and an optional callback URL. Three fields get
 * defaults when the object is constructed: timestamp from DateTools, source "web" and type 2.
 * Callers need only set order_id, redirect_url, money and appid unless they want to override those
 * defaults.
 */
package com.ellerix.api.domain.request.invoice;

import com.ellerix.commonbase.DateTools;

import java.io.Serializable;

public class AuthorizeRequest implements Serializable {
    /**
     * 订单id
     */
    private String order_id; // 必填
    /**
     * 授权后跳回地址
     */
    private String redirect_url; // 必填
    /**
     * 开票金额，单位：分
     */
    private String money; // 必填
    /**
     * 分账商户appid
     */
    private String appid; // 必填
    /**
     * 时间戳，请求时间,当前默认为目前时间
     */
    private Integer timestamp = (int) DateTools.unixTimestamp(); // 必填
    /**
     * 开票渠道，可不填,默认web
     */
    private String source = "web";
    /**
     * 支付类型 1支付宝 2微信 3银联 4现金,可不填 默认2
     */
    private Integer type = 2; // 可不填 默认2
    /**
     * 回调地址，可不填
     */
    private String callback_url;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * The default timestamp is read once when the object is constructed, not when the request is
     * sent, so an instance kept for a while carries its creation time until this setter replaces
     * it.
     */
    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public String getRedirect_url() {
        return this.redirect_url;
    }

    public String getMoney() {
        return this.money;
    }

    public String getAppid() {
        return this.appid;
    }

    public Integer getTimestamp() {
        return this.timestamp;
    }

    public String getSource() {
        return this.source;
    }

    public Integer getType() {
        return this.type;
    }

    public String getCallback_url() {
        return this.callback_url;
    }
    /**
     * Lists every field, printing null for unset ones, and shows money exactly as the string was
     * given, without converting it from fen.
     */
    @Override
    public String toString() {
        return "AuthorizeRequest(order_id=" + this.getOrder_id() + ", redirect_url=" + this.getRedirect_url() + ", money=" + this.getMoney() + ", appid=" + this.getAppid() + ", timestamp=" + this.getTimestamp() + ", source=" + this.getSource() + ", type=" + this.getType() + ", callback_url=" + this.getCallback_url() + ")";
    }
}
