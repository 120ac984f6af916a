/*
 * Lombok @Data bean for an exit message; inseqid and outseqid sit side by side, and every field,
 * outtime included, is a string.
 */
package com.ellerix.api.domain.request.linyi;

import lombok.Data;

/**
 * 临沂：车辆出场（txncode carout）
 */
@Data
public class LinYiParkExitRequest {

    private String txntime;
    private String seqid;
    private String txncode;
    private String inseqid;
    private String outseqid;
    private String outtime;
    private String carno;
    private String instid;
    private String mchntid;
    private String psn;
    private String deviceid;
    private String devicename;
    private String eventtype;
    private String picurl;
    private String mac;
}
