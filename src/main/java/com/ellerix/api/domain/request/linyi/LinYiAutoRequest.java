/*
 * Carries one request made of institution, merchant and terminal fields that come preset, a
 * transaction time, two sequence ids, a transaction code, an integer amount, an end time, an order
 * number, fee and free-minute strings, and a mac string. equals and hashCode compare all fifteen
 * fields by value and handle nulls, so two instances are equal only when every field matches.
 * canEqual lets a subclass opt out of equality in both directions. Because hashCode reads mutable
 * fields, changing any field after the instance is stored as a hash set element or map key makes
 * it unfindable there.
 */
package com.ellerix.api.domain.request.linyi;

import java.io.Serializable;

public class LinYiAutoRequest implements Serializable {
    /**
     * These three start with fixed strings, so a fresh instance already carries them into equals,
     * hashCode and toString; setters may replace them, null included.
     */
    private String instid = "YOUR_INST_ID";
    private String mchntid = "YOUR_MERCHANT_ID";
    private String psn = "lw01";
    private String txntime;
    private String seqid;
    private String inseqid;
    private String txncode;
    /**
     * An Integer rather than an int, so the amount may be null, and equals compares it by value
     * through Integer.equals.
     */
    private Integer ysamt;
    private String endtime;
    private String orderno;
    /**
     * The fee and free-minute fields are plain strings that are never parsed here, so "5" and "05"
     * count as different values in equals.
     */
    private String servicefee;
    private String deductfee;
    private String discountfee;
    private String freeminute;
    /**
     * Compared, hashed and printed like every other field; nothing here computes or checks it.
     */
    private String mac;

    public String getInstid() {
        return instid;
    }

    public String getMchntid() {
        return mchntid;
    }

    public String getPsn() {
        return psn;
    }

    public String getTxntime() {
        return txntime;
    }

    public String getSeqid() {
        return seqid;
    }

    public String getInseqid() {
        return inseqid;
    }

    public String getTxncode() {
        return txncode;
    }

    public Integer getYsamt() {
        return ysamt;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getServicefee() {
        return servicefee;
    }

    public String getDeductfee() {
        return deductfee;
    }

    public String getDiscountfee() {
        return discountfee;
    }

    public String getFreeminute() {
        return freeminute;
    }

    public String getMac() {
        return mac;
    }

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public void setPsn(String psn) {
        this.psn = psn;
    }

    public void setTxntime(String txntime) {
        this.txntime = txntime;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public void setInseqid(String inseqid) {
        this.inseqid = inseqid;
    }

    public void setTxncode(String txncode) {
        this.txncode = txncode;
    }

    public void setYsamt(Integer ysamt) {
        this.ysamt = ysamt;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }

    public void setDeductfee(String deductfee) {
        this.deductfee = deductfee;
    }

    public void setDiscountfee(String discountfee) {
        this.discountfee = discountfee;
    }

    public void setFreeminute(String freeminute) {
        this.freeminute = freeminute;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public boolean equals(final Object o) {
        // The same instance returns true before any field is read.
        if (o == this) return true;
        // instanceof is false for null and for unrelated types, so both return false here.
        if (!(o instanceof LinYiAutoRequest)) return false;
        final LinYiAutoRequest other = (LinYiAutoRequest) o;
        // The other side must accept this one too: if other is a subclass whose canEqual rejects
        // this class, the result is false in both directions, which keeps a.equals(b) and
        // b.equals(a) in step.
        if (!other.canEqual(this)) return false;
        final Object this$instid = this.getInstid();
        final Object other$instid = other.getInstid();
        // Each pair matches when both values are null or when this side's equals agrees; a null on
        // one side only is a mismatch. The first mismatch returns false at once, so later fields
        // are never read.
        if (this$instid == null ? other$instid != null : !this$instid.equals(other$instid)) return false;
        final Object this$mchntid = this.getMchntid();
        final Object other$mchntid = other.getMchntid();
        if (this$mchntid == null ? other$mchntid != null : !this$mchntid.equals(other$mchntid)) return false;
        final Object this$psn = this.getPsn();
        final Object other$psn = other.getPsn();
        if (this$psn == null ? other$psn != null : !this$psn.equals(other$psn)) return false;
        final Object this$txntime = this.getTxntime();
        final Object other$txntime = other.getTxntime();
        if (this$txntime == null ? other$txntime != null : !this$txntime.equals(other$txntime)) return false;
        final Object this$seqid = this.getSeqid();
        final Object other$seqid = other.getSeqid();
        if (this$seqid == null ? other$seqid != null : !this$seqid.equals(other$seqid)) return false;
        final Object this$inseqid = this.getInseqid();
        final Object other$inseqid = other.getInseqid();
        if (this$inseqid == null ? other$inseqid != null : !this$inseqid.equals(other$inseqid)) return false;
        final Object this$txncode = this.getTxncode();
        final Object other$txncode = other.getTxncode();
        if (this$txncode == null ? other$txncode != null : !this$txncode.equals(other$txncode)) return false;
        final Object this$ysamt = this.getYsamt();
        final Object other$ysamt = other.getYsamt();
        // For example, two separately boxed Integer values of 5 still match here, because equals
        // compares value, not identity.
        if (this$ysamt == null ? other$ysamt != null : !this$ysamt.equals(other$ysamt)) return false;
        final Object this$endtime = this.getEndtime();
        final Object other$endtime = other.getEndtime();
        if (this$endtime == null ? other$endtime != null : !this$endtime.equals(other$endtime)) return false;
        final Object this$orderno = this.getOrderno();
        final Object other$orderno = other.getOrderno();
        if (this$orderno == null ? other$orderno != null : !this$orderno.equals(other$orderno)) return false;
        final Object this$servicefee = this.getServicefee();
        final Object other$servicefee = other.getServicefee();
        if (this$servicefee == null ? other$servicefee != null : !this$servicefee.equals(other$servicefee))
            return false;
        final Object this$deductfee = this.getDeductfee();
        final Object other$deductfee = other.getDeductfee();
        if (this$deductfee == null ? other$deductfee != null : !this$deductfee.equals(other$deductfee)) return false;
        final Object this$discountfee = this.getDiscountfee();
        final Object other$discountfee = other.getDiscountfee();
        if (this$discountfee == null ? other$discountfee != null : !this$discountfee.equals(other$discountfee))
            return false;
        final Object this$freeminute = this.getFreeminute();
        final Object other$freeminute = other.getFreeminute();
        if (this$freeminute == null ? other$freeminute != null : !this$freeminute.equals(other$freeminute))
            return false;
        final Object this$mac = this.getMac();
        final Object other$mac = other.getMac();
        if (this$mac == null ? other$mac != null : !this$mac.equals(other$mac)) return false;
        // Reached only when all fifteen pairs matched.
        return true;
    }

    /**
     * Returns true for this class and any subclass; a subclass that adds fields can override it to
     * reject plain LinYiAutoRequest instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof LinYiAutoRequest;
    }

    public int hashCode() {
        // Each field is folded in as result = result * 59 + fieldHash, starting from 1, with 43
        // standing in for null; int overflow wraps silently, which hash codes allow.
        final int PRIME = 59;
        int result = 1;
        final Object $instid = this.getInstid();
        // Worked example: if instid were set to null, the result would become 1 * 59 + 43 = 102,
        // and a null mchntid next would give 102 * 59 + 43 = 6061.
        result = result * PRIME + ($instid == null ? 43 : $instid.hashCode());
        final Object $mchntid = this.getMchntid();
        result = result * PRIME + ($mchntid == null ? 43 : $mchntid.hashCode());
        final Object $psn = this.getPsn();
        result = result * PRIME + ($psn == null ? 43 : $psn.hashCode());
        final Object $txntime = this.getTxntime();
        result = result * PRIME + ($txntime == null ? 43 : $txntime.hashCode());
        final Object $seqid = this.getSeqid();
        result = result * PRIME + ($seqid == null ? 43 : $seqid.hashCode());
        final Object $inseqid = this.getInseqid();
        result = result * PRIME + ($inseqid == null ? 43 : $inseqid.hashCode());
        final Object $txncode = this.getTxncode();
        result = result * PRIME + ($txncode == null ? 43 : $txncode.hashCode());
        final Object $ysamt = this.getYsamt();
        result = result * PRIME + ($ysamt == null ? 43 : $ysamt.hashCode());
        final Object $endtime = this.getEndtime();
        result = result * PRIME + ($endtime == null ? 43 : $endtime.hashCode());
        final Object $orderno = this.getOrderno();
        result = result * PRIME + ($orderno == null ? 43 : $orderno.hashCode());
        final Object $servicefee = this.getServicefee();
        result = result * PRIME + ($servicefee == null ? 43 : $servicefee.hashCode());
        final Object $deductfee = this.getDeductfee();
        result = result * PRIME + ($deductfee == null ? 43 : $deductfee.hashCode());
        final Object $discountfee = this.getDiscountfee();
        result = result * PRIME + ($discountfee == null ? 43 : $discountfee.hashCode());
        final Object $freeminute = this.getFreeminute();
        result = result * PRIME + ($freeminute == null ? 43 : $freeminute.hashCode());
        final Object $mac = this.getMac();
        // Fields are folded in the same order equals reads them, so instances that are equal by
        // equals always give the same hash.
        result = result * PRIME + ($mac == null ? 43 : $mac.hashCode());
        return result;
    }

    public String toString() {
        // Prints every field through its getter in declaration order, mac included; null fields
        // print as null.
        return "LinYiAutoRequest(instid=" + this.getInstid() + ", mchntid=" + this.getMchntid() + ", psn=" + this.getPsn() + ", txntime=" + this.getTxntime() + ", seqid=" + this.getSeqid() + ", inseqid=" + this.getInseqid() + ", txncode=" + this.getTxncode() + ", ysamt=" + this.getYsamt() + ", endtime=" + this.getEndtime() + ", orderno=" + this.getOrderno() + ", servicefee=" + this.getServicefee() + ", deductfee=" + this.getDeductfee() + ", discountfee=" + this.getDiscountfee() + ", freeminute=" + this.getFreeminute() + ", mac=" + this.getMac() + ")";
    }

}
