// Stand-in for the pay centre's Alipay auto-pay request (paycenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.paycenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class AliParkingAutoPayRequest implements Serializable {
    private String parkCode;
    private String orderNo;
    private String tradeNo;
    private String plateNum;
    private Double amount;
}
