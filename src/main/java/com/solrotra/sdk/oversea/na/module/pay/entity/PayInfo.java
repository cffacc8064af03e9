/*
 * Holds one game order: goods, price, order, role, server and currency fields, each set by the
 * caller through its setter. PayAnalyzer reads back only the order id, money and currency through
 * the getters, while toString writes every field with Gson under its Java field name, so a field
 * added here also appears in that JSON.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

import com.google.gson.Gson;

/**
 * One order of the game; its text form is JSON.
 */
public class PayInfo {

    private String goodsName;
    private String goodsDesc;
    /**
     * Money is kept as text, so both the JSON and the pay report carry exactly what the caller
     * set, with no number parsing or formatting.
     */
    private String money;
    private String orderId;
    private String orderName;
    private String orderExt;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String currency;

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so any field the caller never set is missing
        // from this JSON rather than written as null.
        return new Gson().toJson(this);
    }
}
