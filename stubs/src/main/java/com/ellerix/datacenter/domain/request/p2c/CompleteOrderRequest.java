// Stand-in for the data centre's order completed offline by a device (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.domain.request.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class CompleteOrderRequest implements Serializable {
    private String orderNum;
    private String plateNum;
    private Long enterTime;
    private Long exitTime;
    private String totalAmount;
    private String paidAmount;
    private String discountAmount;
}
