// Stand-in for the cloud centre's month card (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.monthcar;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class MonthInfo implements Serializable {
    private Integer id;
    private Integer productId;
    private String cardOwner;
    private String phone;
    private Integer plotCount;
    private Date startTime;
    private Date endTime;
    private Integer parkId;
    private Integer cardProperty;
    private String mainPlate;
}
