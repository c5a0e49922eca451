/*
 * Holds fourteen text values for one record behind public get/set pairs, with no constructor,
 * checks or conversions, so every field stays null until its setter is called.
 */
package com.velvino.mobrecharge;

public class ModelClassMyDownline {
    /**
     * The balance fields are independent strings. Nothing here ties CrCBal to CrOBal and Amount,
     * or DrCBal to DrOBal, so whoever fills the object must supply consistent values.
     */
    private String AutoNo,CrName,Amount,CrCBal,CrOBal,DrName,Date,DrCBal,DrOBal,CreditType,Invoice_No,Invoice_Url,PaymentType,UName;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getAutoNo() {
        return AutoNo;
    }

    public void setAutoNo(String autoNo) {
        AutoNo = autoNo;
    }

    public String getCrCBal() {
        return CrCBal;
    }

    public void setCrCBal(String crCBal) {
        CrCBal = crCBal;
    }

    public String getCreditType() {
        return CreditType;
    }

    public void setCreditType(String creditType) {
        CreditType = creditType;
    }

    public String getCrName() {
        return CrName;
    }

    public void setCrName(String crName) {
        CrName = crName;
    }

    public String getCrOBal() {
        return CrOBal;
    }

    public void setCrOBal(String crOBal) {
        CrOBal = crOBal;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDrCBal() {
        return DrCBal;
    }

    public void setDrCBal(String drCBal) {
        DrCBal = drCBal;
    }

    public String getDrName() {
        return DrName;
    }

    public void setDrName(String drName) {
        DrName = drName;
    }

    public String getDrOBal() {
        return DrOBal;
    }

    public void setDrOBal(String drOBal) {
        DrOBal = drOBal;
    }

    public String getInvoice_No() {
        return Invoice_No;
    }

    public void setInvoice_No(String invoice_No) {
        Invoice_No = invoice_No;
    }

    public String getInvoice_Url() {
        return Invoice_Url;
    }

    public void setInvoice_Url(String invoice_Url) {
        Invoice_Url = invoice_Url;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getUName() {
        return UName;
    }

    /**
     * Unlike the other setters, this parameter has the same name as the field, so this. is
     * required. A bare UName = UName would assign the parameter to itself and leave the field
     * null.
     */
    public void setUName(String UName) {
        this.UName = UName;
    }
}
