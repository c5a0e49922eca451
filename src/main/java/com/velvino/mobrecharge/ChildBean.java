/*
 * Holds one downline user's id, name, mobile number and balance as plain strings, with getters and
 * setters that neither check nor convert anything. Balance stays as text, so any arithmetic must
 * parse it first.
 */
package com.velvino.mobrecharge;

/**
 * One user of the caller's downline, as the child list shows it.
 */
public class ChildBean {

	private String userId;
	private String userName;
	private String mobileNo;
	private String balance;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

}
