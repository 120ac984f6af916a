/*
 * Lombok @Data bean for a payment record; most fields are strings, and the three amounts are ints
 * in fen.
 */
package com.ellerix.api.domain.request.linyi;

import lombok.Data;

/**
 * 临沂：支付记录（txncode orderpay），金额单位为分
 */
@Data
public class LinYiPayRequest {

    private String txntime;
    private String seqid;
    private String txncode;
    private String eventtype;
    private String inseqid;
    private String paytype;
    private String paychnl;
    private String paystatus;
    /**
     * These primitive ints default to 0 when unset; for example, 1500 means 15.00 yuan.
     */
    private int ysamt;
    private int shamt;
    private int favamt;
    private String freechargetype;
    private String endtime;
    private String instid;
    private String mchntid;
    private String psn;
    private String mac;
}
