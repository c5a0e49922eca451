/*
 * Holds the signed-in user's profile fields as plain strings, set and read one by one through
 * getters and setters, with no validation or conversion. stateId and cityId are strings, the same
 * type as the id held by the state and city spinner entries, so the values can be compared with
 * those entries directly.
 */
package com.velvino.mobrecharge;

/**
 * The signed-in user's profile as GetUserInfo_Android returns it.
 */
public class MyProfileBean {

	private String userId;
	private String userName;
	private String firstName;
	private String lastName;
	private String emailId;
	private String mobileNo;
	private String companyName;
	private String address;
	/**
	 * Kept as text, like every other field here, so leading zeros or separators survive as given.
	 */
	private String addharNo;
	private String panNo;
	/**
	 * The field name is capitalised, but the accessors are getGSTNo and setGSTNo. Code that maps
	 * names to fields must use this exact spelling.
	 */
	private String GSTNo;
	/**
	 * Stored as a string id, not a position, so the state spinner must be searched by id to show
	 * it.
	 */
	private String stateId;
	private String cityId;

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

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddharNo() {
		return addharNo;
	}

	public void setAddharNo(String addharNo) {
		this.addharNo = addharNo;
	}

	public String getPanNo() {
		return panNo;
	}

	public void setPanNo(String panNo) {
		this.panNo = panNo;
	}

	public String getGSTNo() {
		return GSTNo;
	}

	public void setGSTNo(String GSTNo) {
		this.GSTNo = GSTNo;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

}
