// Stand-in for the data centre's device registration (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class RegisterDeviceRequest implements Serializable {
    private String parkCode;
    private String cmd;
    private Long timestamp;
}
