// Stand-in for the cloud centre's LED entry/exit record (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class EnexDetailDto implements Serializable {
    private Long parkId;
    private String orderNum;
    private String plateNum;
    private Integer type;
    private Long time;
    private String channelName;
}
