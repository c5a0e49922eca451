/*
 * Holds nine text values for one record, each kept in a private String field behind a public
 * get/set pair. There is no validation and no constructor, so unset fields read as null.
 */
package com.velvino.mobrecharge;

public class ModelClassRechargeReport {

    private String autono,mob,ser,sertyp,amt,sts,txid,usr,curtime;

    public String getAutono() {
        return autono;
    }

    /**
     * Each setter's parameter shares its field's name, so the setter writes through this. Without
     * it, the assignment would only overwrite the parameter, and the field would keep its old
     * value.
     */
    public void setAutono(String autono) {
        this.autono = autono;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getSer() {
        return ser;
    }

    public void setSer(String ser) {
        this.ser = ser;
    }

    public String getSertyp() {
        return sertyp;
    }

    public void setSertyp(String sertyp) {
        this.sertyp = sertyp;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public String getTxid() {
        return txid;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public String getCurtime() {
        return curtime;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }
}
