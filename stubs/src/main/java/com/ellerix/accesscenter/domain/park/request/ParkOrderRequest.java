// Stand-in for the access centre's camera order request (accesscenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.accesscenter.domain.park.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkOrderRequest implements Serializable {
    private Integer mode;
    private String park_id;
    private Integer vdc_type;
    private String plate_num;
    private Long start_time;
    private String cam_id;
}
