// Stand-in for the data centre's month card request (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.domain.request.p2c;

import java.io.Serializable;
import lombok.Data;

public class MonthCardRequest implements Serializable {

    /** One month card sent to a device. */
    @Data
    public static class Details implements Serializable {
        private String plateNum;
        private String startTime;
        private String endTime;
    }
}
