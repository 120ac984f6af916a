// Stand-in for the data centre's device heartbeat (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class HeartbeatRequest implements Serializable {
    private Long deviceTime;
}
