// Stand-in for the data centre's remote entry report (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.domain.request.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class RemoteEnterRequest implements Serializable {
    private String plateNum;
    private Long openTime;
}
