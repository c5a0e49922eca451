/*
 * Holds one record as seven String properties: two amounts, a remark, a user name, credit and
 * payment type names, and a creation date. Each has a plain getter and setter with no validation,
 * parsing or defaults, so any property never set reads as null. Numbers and dates stay as text, so
 * callers must convert them.
 */
package com.velvino.mobrecharge;

public class ModelClassCrDr {
    /**
     * The amount is kept as text exactly as supplied; nothing here checks that it is numeric.
     */
    private String Amount;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCurrentAmount() {
        return CurrentAmount;
    }

    public void setCurrentAmount(String currentAmount) {
        CurrentAmount = currentAmount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * The fields are declared between the accessors, but Java field order has no effect on
     * behavior.
     */
    private String CurrentAmount;
    private String Remark;
    private String UserName;
    private String CreditTypeName;
    private String PaymentTypeName;

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * The creation date is stored as a plain string, so its format is whatever the caller sets.
     */
    private String CreatedDate;

    public String getCreditTypeName() {
        return CreditTypeName;
    }

    public void setCreditTypeName(String creditTypeName) {
        CreditTypeName = creditTypeName;
    }

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        PaymentTypeName = paymentTypeName;
    }


}
