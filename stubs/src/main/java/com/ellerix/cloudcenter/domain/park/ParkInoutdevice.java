// Stand-in for the cloud centre's park channel (entrance or exit) (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.park;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkInoutdevice implements Serializable {
    private Long id;
    private Long parkId;
    private String inandoutCode;
    private String inandoutName;
    private Integer inandoutType;
    private Integer isAllowNocardrun;
    private Integer isOpenQrcodetype;
    private Integer isAllowTempcarrun;
    private Integer vaguetype;
    private Integer isAllowYellowcarrun;
}
