// Stand-in for the cloud centre's camera entry request (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class CarEnterRequest implements Serializable {
    private String plateNum;
    private String plateColor;
    private Integer carType;
    private Integer type;
    private String maxImage;
    private Long enterTime;
    private Integer property;
}
