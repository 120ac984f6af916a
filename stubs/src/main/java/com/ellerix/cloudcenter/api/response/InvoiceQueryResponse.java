// Stand-in for the cloud centre's invoiceable payment (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class InvoiceQueryResponse implements Serializable {
    private Long parkId;
    private String orderNum;
    private String tradeNo;
    private String plateNum;
    private String paidPrice;
    private Long payTime;
    private Integer ticketStatus;
}
