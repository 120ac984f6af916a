// Stand-in for the cloud centre's camera exit request (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class CarExitRequest implements Serializable {
    private String plateNum;
    private String plateColor;
    private Integer carType;
    private Integer type;
    private String maxImage;
    private String orderNum;
    private String totalAmount;
    private String paidAmount;
    private String discountAmount;
    private Long exitTime;
    private Integer property;
}
