/*
 * Holds seven text values for one record in private String fields, read and written through public
 * get/set pairs that store and return exactly what they are given.
 */
package com.velvino.mobrecharge;

public class ModelClassRefundReport {

    /**
     * CurrentBalance is not adjusted when Amount is set. For instance, setting Amount to "25" on
     * an object whose CurrentBalance is "100" leaves it at "100", so callers supply both.
     */
    private String PaymentType,CreditType,Amount,CurrentBalance,RechargeId,CreatedDate,Remark;

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getCreditType() {
        return CreditType;
    }

    public void setCreditType(String creditType) {
        CreditType = creditType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCurrentBalance() {
        return CurrentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        CurrentBalance = currentBalance;
    }

    public String getRechargeId() {
        return RechargeId;
    }

    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
