/*
 * Holds eight text values for one record, each with a public getter and setter and no checks, so
 * values come back as the same String references that went in.
 */
package com.velvino.mobrecharge;

public class ModelClassLastTransaction {

    /**
     * Status and Amount are free text, so any string is accepted. Callers comparing them must
     * match the exact spelling, case and format; "10" and "10.00" are different values here.
     */
    private String MobileNo,Amount,Status,ServiceName,RechargeId,OperatorId,CreatedDate,RechargeType;

    public String getRechargeId() {
        return RechargeId;
    }

    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOperatorId() {
        return OperatorId;
    }

    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getRechargeType() {
        return RechargeType;
    }

    public void setRechargeType(String rechargeType) {
        RechargeType = rechargeType;
    }

}
