/*
 * Summary row of an invoice list: buyer title, amount, status, source and creation time.
 */
package com.ellerix.api.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 开票记录
 */
@Data
public class InvoiceRecordResponse implements Serializable {

    private String orderId;
    private Integer buyerTitleType;
    private String buyerTitle;
    private String fee;
    private Integer status;
    private Integer source;
    private Date createTime;
}
