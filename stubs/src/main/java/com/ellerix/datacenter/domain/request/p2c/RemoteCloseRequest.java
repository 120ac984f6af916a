// Stand-in for the data centre's remote pay-and-close report (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.domain.request.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class RemoteCloseRequest implements Serializable {
    private String orderNum;
    private Integer closeType;
    private Long closeTime;
}
