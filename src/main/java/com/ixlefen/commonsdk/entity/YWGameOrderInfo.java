/*
 * Holds one order's data as a mutable value object with plain getters and setters: its id,
 * creation time, product name, amount, pay parameters and open id. Nothing here validates,
 * converts or copies the values, so callers see exactly what they stored.
 */
package com.ixlefen.commonsdk.entity;

/**
 * Description: 现在项目的订单信息实体类
 */
public class YWGameOrderInfo {

    private String ywOrderId;

    private String orderCreateDateTime;

    /**
     * The amount is stored as a double, so toString prints it in Java's default double form; for
     * example, an amount of 6 appears as 6.0.
     */
    private double amount;

    private String productName;

    private String payParams;

    private String ywOpenId;

    /**
     * The argument order puts productName before amount, which differs from the field order, so
     * positional callers must follow this signature.
     */
    public YWGameOrderInfo(String ywOrderId, String orderCreateDateTime, String productName, double amount, String payParams, String ywOpenId) {
        this.ywOrderId = ywOrderId;
        this.orderCreateDateTime = orderCreateDateTime;
        this.productName = productName;
        this.amount = amount;
        this.payParams = payParams;
        this.ywOpenId = ywOpenId;
    }

    public double getAmount() {
        return amount;
    }

    public String getOrderCreateDateTime() {
        return orderCreateDateTime;
    }

    public String getPayParams() {
        return payParams;
    }

    public String getProductName() {
        return productName;
    }

    public String getYwOpenId() {
        return ywOpenId;
    }

    public String getYwOrderId() {
        return ywOrderId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOrderCreateDateTime(String orderCreateDateTime) {
        this.orderCreateDateTime = orderCreateDateTime;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setYwOpenId(String ywOpenId) {
        this.ywOpenId = ywOpenId;
    }

    public void setYwOrderId(String ywOrderId) {
        this.ywOrderId = ywOrderId;
    }

    @Override
    public String toString() {
        // ywOpenId is left out of this text, so logging the object never prints the open id.
        return "YWGameOrderInfo{" +
               "ywOrderId='" + ywOrderId + '\'' +
               ", orderCreateDateTime='" + orderCreateDateTime + '\'' +
               ", amount=" + amount +
               ", productName='" + productName + '\'' +
               ", payParams='" + payParams + '\'' +
               '}';
    }
}
