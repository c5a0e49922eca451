/*
 * Holds ten text values for one record in private String fields, each read and written through its
 * own public get/set pair. Nothing is validated, parsed or derived, and with no declared
 * constructor every field starts null until its setter runs.
 */
package com.velvino.mobrecharge;

public class ModelClassCrDrReport {

   /**
    * Amounts and dates are kept as Strings exactly as passed in, so callers must parse them before
    * any arithmetic. CurrentAmount is not computed from Amount: setting Amount to "50" leaves
    * CurrentAmount as it was.
    */
   private String InvoiceName,InvoiceUrl,Amount,CurrentAmount,Remark,UserName,RechargeId,CreditTypeName,PaymentTypeName,CreatedDate;


    public String getInvoiceName() {
        return InvoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        // Java is case-sensitive, so the lower-case parameter does not hide the capitalised field
        // and no this is needed.
        InvoiceName = invoiceName;
    }

    public String getInvoiceUrl() {
        return InvoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        InvoiceUrl = invoiceUrl;
    }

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

    public String getRechargeId() {
        return RechargeId;
    }

    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }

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

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }


}
