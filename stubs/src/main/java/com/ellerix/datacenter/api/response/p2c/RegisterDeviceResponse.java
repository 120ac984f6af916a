// Stand-in for the data centre's registration answer (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.response.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class RegisterDeviceResponse implements Serializable {
    private Long cloudTime;
    private String parkCode;
    private Integer enexType;
}
