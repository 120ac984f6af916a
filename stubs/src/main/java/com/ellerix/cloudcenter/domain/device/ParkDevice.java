// Stand-in for the cloud centre's channel device (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.device;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkDevice implements Serializable {
    private Long id;
    private Long parkId;
    private Long channelId;
    private String deviceNo;
    private Integer type;
    private String serialNumber;
    private Integer callMethods;
    private Integer isDualcamera;
    private String ip;
    private Integer port;
    private Integer isMaster;
    private String videoUrl;
}
