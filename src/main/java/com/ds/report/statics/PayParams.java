/*
 * Values are stored exactly as given, with no checks: nothing here rejects a null text, a negative
 * count or a zero price. DsPayParams extends this class, so code holding a DsPayParams reads these
 * same fields through the getters. toString lists all sixteen fields, which puts the whole order
 * into a single log line.
 */
package com.ds.report.statics;

/**
 * One order as the game hands it to the SDK. com.ds.game.sdk.DsPayParams extends this, so the
 * fields live here once and ReportBuilder reads them for the pay order report.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A float, so plain concatenation keeps the decimal point: LogReportAdapter builds its ext
     * from it unformatted, so a price of 6 becomes {"money":6.0,...}.
     */
    private float price;
    /**
     * buyNum and coinNum start at 0, and any value is accepted, with no check that it is positive.
     */
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    /**
     * roleId and vip are text while roleLevel is an int, so a caller copying them into int fields
     * has to parse them.
     */
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    /**
     * LogReportAdapter uses this as the pay event's subject and quotes it into the ext, so a null
     * id ends up there as "order_id":"null".
     */
    private String orderID;
    // Callers append to it, so it starts empty rather than null.
    private String extension = "";
    private String payNotifyUrl;
    private String ntfUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * This accepts null, which undoes the empty default, so getExtension can return null
     * afterwards.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setNtfUrl(String ntfUrl) {
        this.ntfUrl = ntfUrl;
    }

    @Override
    public String toString() {
        // Fields are joined as they are, so a null text shows as null and the price shows with its
        // decimal point.
        return "PayParams{productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc
                + ", price=" + price + ", buyNum=" + buyNum + ", coinNum=" + coinNum + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", vip=" + vip + ", orderID=" + orderID + ", extension=" + extension
                + ", payNotifyUrl=" + payNotifyUrl + ", ntfUrl=" + ntfUrl + "}";
    }
}
