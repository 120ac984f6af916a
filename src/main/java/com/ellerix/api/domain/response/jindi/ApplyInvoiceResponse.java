/*
 * Result of an invoice application for one lot: the payment records it covers, each paired with
 * its lot, and the total amount to invoice.
 */
package com.ellerix.api.domain.response.jindi;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 金地开票申请结果（每个车场一条）：申请流水号、所含缴费及车场、开票金额
 */
@Data
public class ApplyInvoiceResponse implements Serializable {

    private Long serialId;
    private List<InvoiceaDetail> applyIds;
    private BigDecimal payAmount;

    /**
     * The nested class is static, so it can be built and deserialized without an outer instance.
     */
    @Data
    public static class InvoiceaDetail implements Serializable {
        private Long id;        // 缴费记录id
        private String lotId;   // 车场编号
        private String lotName; // 车场名称
    }
}
