// Stand-in for the data centre's heartbeat answer (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.response.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class HeartbeatResponse implements Serializable {
    private Long cloudTime;
}
