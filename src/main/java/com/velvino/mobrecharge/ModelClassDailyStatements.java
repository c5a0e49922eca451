/*
 * Holds ten text values for one row in private String fields, exposed through public get/set pairs
 * with no validation. A new instance has every field null until it is set.
 */
package com.velvino.mobrecharge;

public class ModelClassDailyStatements {

  /**
   * The closing balance is stored as given rather than derived, so nothing keeps it equal to
   * OpenBalance plus the Plus fields minus the Minus fields. For example, OpenBalance "100" and
   * PaymentPlus "20" leave CloseBalance null until setCloseBalance is called.
   */
  private  String Date,OpenBalance,CloseBalance,RechargeMinus,PaymentPlus,PaymentMinus,RevertPlus,RevertMinus,RefundPlus,RefundMinus;

    public String getDate() {
        return Date;
    }

    /**
     * Date here is a String field and does not clash with any Date type, because Java keeps field
     * names and type names apart and none is imported.
     */
    public void setDate(String date) {
        Date = date;
    }

    public String getOpenBalance() {
        return OpenBalance;
    }

    public void setOpenBalance(String openBalance) {
        OpenBalance = openBalance;
    }

    public String getCloseBalance() {
        return CloseBalance;
    }

    public void setCloseBalance(String closeBalance) {
        CloseBalance = closeBalance;
    }

    public String getRechargeMinus() {
        return RechargeMinus;
    }

    public void setRechargeMinus(String rechargeMinus) {
        RechargeMinus = rechargeMinus;
    }

    public String getPaymentPlus() {
        return PaymentPlus;
    }

    public void setPaymentPlus(String paymentPlus) {
        PaymentPlus = paymentPlus;
    }

    public String getPaymentMinus() {
        return PaymentMinus;
    }

    public void setPaymentMinus(String paymentMinus) {
        PaymentMinus = paymentMinus;
    }

    public String getRevertPlus() {
        return RevertPlus;
    }

    public void setRevertPlus(String revertPlus) {
        RevertPlus = revertPlus;
    }

    public String getRevertMinus() {
        return RevertMinus;
    }

    public void setRevertMinus(String revertMinus) {
        RevertMinus = revertMinus;
    }

    public String getRefundPlus() {
        return RefundPlus;
    }

    public void setRefundPlus(String refundPlus) {
        RefundPlus = refundPlus;
    }

    public String getRefundMinus() {
        return RefundMinus;
    }

    public void setRefundMinus(String refundMinus) {
        RefundMinus = refundMinus;
    }
}
