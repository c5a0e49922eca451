/*
 * Holds one top-up ledger row as plain strings, with a getter and setter for each field.
 */
package com.velvino.mobrecharge;

/**
 * Every value, including amounts and balances, is kept as unvalidated text. Nothing converts or
 * checks it, so callers parse numbers themselves, and a field stays null until its setter is
 * called.
 */
public class topupListBean {
	private String Date;
	private String UName;
	private String PaymentType;
	private String CreditType;
	private String Amount;
	private String CrName;
	private String DrName;
	private String BeforeBalance;
	private String AfterBalance;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String uName) {
		UName = uName;
	}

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

	public String getCrName() {
		return CrName;
	}

	public void setCrName(String crName) {
		CrName = crName;
	}

	public String getDrName() {
		return DrName;
	}

	public void setDrName(String drName) {
		DrName = drName;
	}

	public String getBeforeBalance() {
		return BeforeBalance;
	}

	public void setBeforeBalance(String beforeBalance) {
		BeforeBalance = beforeBalance;
	}

	public String getAfterBalance() {
		return AfterBalance;
	}

	public void setAfterBalance(String afterBalance) {
		AfterBalance = afterBalance;
	}

}
