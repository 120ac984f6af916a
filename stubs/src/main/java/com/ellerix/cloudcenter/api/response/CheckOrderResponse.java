// Stand-in for the cloud centre's JinDi in-park order check (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class CheckOrderResponse implements Serializable {
    private String carNum;
    private String parkCode;
    private String orderNum;
    private Long enterTime;
    private Long parkTime;
    private String unpayPrice;
}
