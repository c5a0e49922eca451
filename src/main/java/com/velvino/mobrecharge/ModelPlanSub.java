/*
 * Carries one plan's description, amount, talktime and validity as plain strings through simple
 * getters and setters. Nothing is parsed or checked, so amount and validity stay exactly as the
 * setters received them, and any comparison or sum must convert them first.
 */
package com.velvino.mobrecharge;

/**
 * One tariff plan of a category in the plan dialog.
 */
public class ModelPlanSub {

	private String description;
	private String amount;
	private String talktime;
	private String validity;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTalktime() {
		return talktime;
	}

	public void setTalktime(String talktime) {
		this.talktime = talktime;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

}
