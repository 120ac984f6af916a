// Stand-in for the cloud centre's after-pay (city platform) order (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.order;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class OrderAfterPay implements Serializable {
    private Long id;
    private Integer requestNum;
    private Date createTime;
    private Integer parkId;
    private String orderNum;
    private String plateNum;
    private String tradeNo;
    private String totalPrice;
    private String paidPrice;
    private String discountPrice;
    private Integer status;
}
