// Stand-in for the data centre's city platform auto-pay request (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.domain.request.pnc;

import java.io.Serializable;
import lombok.Data;

@Data
public class AutopayRequest implements Serializable {
    private String orderNum;
    private String orderId;
    private String unpayPrice;
    private String discountPrice;
    private String totalPrice;
}
