/*
 * Lombok @Data bean for an entry message; all fields are strings, so intime and txntime must
 * already be formatted text.
 */
package com.ellerix.api.domain.request.linyi;

import lombok.Data;

/**
 * 临沂：车辆入场（txncode carin）
 */
@Data
public class LinYiParkEnterRequest {

    private String txntime;
    private String seqid;
    private String inseqid;
    private String intime;
    private String txncode;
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
