// Stand-in for the cloud centre's park (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.park;

import java.io.Serializable;
import lombok.Data;

@Data
public class Park implements Serializable {
    private Long id;
    private String parkCode;
    private String parkName;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String address;
    private String institutionName;
    private String telphone;
    private String lng;
    private String lat;
    private Integer totalEnter;
    private Integer totalExit;
    private Integer totalPark;
    private String parkProperty;
    private String status;
}
