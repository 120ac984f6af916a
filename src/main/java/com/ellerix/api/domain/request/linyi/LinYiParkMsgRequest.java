/*
 * Lombok @Data bean that reports a lot's space counts; totalspacenum and balacespacenum are
 * strings, not numbers.
 */
package com.ellerix.api.domain.request.linyi;

import lombok.Data;

/**
 * 临沂：车场车位信息（txncode parkinginfo）
 */
@Data
public class LinYiParkMsgRequest {

    private String txntime;
    private String seqid;
    private String txncode;
    private String totalspacenum;
    private String balacespacenum;
    private String version;
    private String instid;
    private String mchntid;
    private String psn;
    private String mac;
}
