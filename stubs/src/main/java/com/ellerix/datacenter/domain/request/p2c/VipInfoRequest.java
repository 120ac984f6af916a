// Stand-in for the data centre's VIP car entry sent to devices (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.domain.request.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class VipInfoRequest implements Serializable {
    private String plateNum;
    private String startTime;
    private String endTime;
}
