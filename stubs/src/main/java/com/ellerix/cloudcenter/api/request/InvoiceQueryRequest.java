// Stand-in for the cloud centre's invoiceable payments query (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class InvoiceQueryRequest implements Serializable {
    private String plateNum;
    private String ticketStatuses;
    private Integer pageNo;
    private Integer pageSize;
    private Long startTime;
    private Long endTime;
}
