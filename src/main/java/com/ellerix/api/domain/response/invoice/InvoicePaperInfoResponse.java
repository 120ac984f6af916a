/*
 * Serializable Lombok @Data bean that holds the image and PDF addresses for one invoice.
 */
package com.ellerix.api.domain.response.invoice;

import java.io.Serializable;

import lombok.Data;

/**
 * 发票票面：图片及pdf的访问地址（缓存于redis）
 */
@Data
public class InvoicePaperInfoResponse implements Serializable {

    private String imgUrl;
    private String pdfUrl;
}
