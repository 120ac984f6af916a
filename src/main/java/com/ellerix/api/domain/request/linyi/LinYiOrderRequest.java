/*
 * Carries one request made of institution, merchant and terminal ids, a transaction time, two
 * sequence ids, a pay order id, a pay style, a pay money amount and a mac, all strings that start
 * as null. equals and hashCode compare all ten fields by value and treat two nulls as equal.
 * canEqual keeps equality symmetric when subclasses are involved. Because hashCode reads mutable
 * fields, an instance changed after being stored as a hash set element or map key is no longer
 * found there.
 */
package com.ellerix.api.domain.request.linyi;

import java.io.Serializable;

public class LinYiOrderRequest implements Serializable {

    /**
     * No field is preset, so a fresh instance equals any other fresh instance, and every field
     * prints as null.
     */
    private String instid;
    private String mchntid;
    private String psn;
    private String txntime;
    private String seqid;
    private String inseqid;
    private String payordid;
    private String paystyle;
    /**
     * The amount is a string, so equals compares text: "1.0" and "1.00" do not match.
     */
    private String paymoney;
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

    public String getPayordid() {
        return payordid;
    }

    public String getPaystyle() {
        return paystyle;
    }

    public String getPaymoney() {
        return paymoney;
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

    public void setPayordid(String payordid) {
        this.payordid = payordid;
    }

    public void setPaystyle(String paystyle) {
        this.paystyle = paystyle;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public boolean equals(final Object o) {
        // The identity check returns true before any field is read.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here.
        if (!(o instanceof LinYiOrderRequest)) return false;
        final LinYiOrderRequest other = (LinYiOrderRequest) o;
        // The other object's canEqual must accept this one, so a subclass that overrides canEqual
        // is never equal to a plain LinYiOrderRequest in either direction.
        if (!other.canEqual(this)) return false;
        final Object this$instid = this.getInstid();
        final Object other$instid = other.getInstid();
        // Each pair is checked null-safely: both null is a match, one null is a mismatch, and
        // otherwise String.equals decides. The first mismatch returns false at once.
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
        final Object this$payordid = this.getPayordid();
        final Object other$payordid = other.getPayordid();
        if (this$payordid == null ? other$payordid != null : !this$payordid.equals(other$payordid)) return false;
        final Object this$paystyle = this.getPaystyle();
        final Object other$paystyle = other.getPaystyle();
        if (this$paystyle == null ? other$paystyle != null : !this$paystyle.equals(other$paystyle)) return false;
        final Object this$paymoney = this.getPaymoney();
        final Object other$paymoney = other.getPaymoney();
        if (this$paymoney == null ? other$paymoney != null : !this$paymoney.equals(other$paymoney)) return false;
        final Object this$mac = this.getMac();
        final Object other$mac = other.getMac();
        if (this$mac == null ? other$mac != null : !this$mac.equals(other$mac)) return false;
        // Reached only when all ten pairs matched.
        return true;
    }

    /**
     * True for this class and every subclass unless a subclass overrides it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof LinYiOrderRequest;
    }

    public int hashCode() {
        // Folds the fields in the order equals reads them, as result * 59 + field hash, starting
        // at 1 with 43 for null; overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $instid = this.getInstid();
        // Worked example: a fresh instance has all ten fields null, so the running result goes 1,
        // then 102, then 6061, each step multiplying by 59 and adding 43.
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
        final Object $payordid = this.getPayordid();
        result = result * PRIME + ($payordid == null ? 43 : $payordid.hashCode());
        final Object $paystyle = this.getPaystyle();
        result = result * PRIME + ($paystyle == null ? 43 : $paystyle.hashCode());
        final Object $paymoney = this.getPaymoney();
        result = result * PRIME + ($paymoney == null ? 43 : $paymoney.hashCode());
        final Object $mac = this.getMac();
        result = result * PRIME + ($mac == null ? 43 : $mac.hashCode());
        return result;
    }

    public String toString() {
        // Prints every field through its getter in declaration order.
        return "LinYiOrderRequest(instid=" + this.getInstid() + ", mchntid=" + this.getMchntid() + ", psn=" + this.getPsn() + ", txntime=" + this.getTxntime() + ", seqid=" + this.getSeqid() + ", inseqid=" + this.getInseqid() + ", payordid=" + this.getPayordid() + ", paystyle=" + this.getPaystyle() + ", paymoney=" + this.getPaymoney() + ", mac=" + this.getMac() + ")";
    }


}
