// Stand-in for the pay centre's Alipay exit request (paycenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.paycenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class AliParkingExitRequest implements Serializable {
    private String parkCode;
    private String parkName;
    private String orderNo;
    private String plateNum;
    private Long enterTime;
    private Long exitTime;
}
