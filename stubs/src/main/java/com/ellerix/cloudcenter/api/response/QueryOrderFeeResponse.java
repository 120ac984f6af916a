// Stand-in for the cloud centre's fee query answer (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class QueryOrderFeeResponse implements Serializable {
    private String orderNum;
    private String plateNum;
    private String totalAmount;
    private String unpayPrice;
    private String paidAmount;
    private String discountAmount;
    private String discountPrice;
    private Long parkTime;
    private Long freeTime;
    private Long enterTime;
    private Long payTime;
    private Long queryTime;
}
