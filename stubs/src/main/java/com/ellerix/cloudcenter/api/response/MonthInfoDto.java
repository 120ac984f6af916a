// Stand-in for the cloud centre's month card view (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class MonthInfoDto implements Serializable {
    private Long id;
    private Long parkId;
    private Long productId;
    private String productName;
    private String cardOwner;
    private String plateNumber;
    private String phone;
    private Integer plotCount;
    private String plotNum;
    private Integer status;
    private Date startTime;
    private Date endTime;
}
