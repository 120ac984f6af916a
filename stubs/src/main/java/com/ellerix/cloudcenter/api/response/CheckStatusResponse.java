// Stand-in for the cloud centre's JinDi car status (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class CheckStatusResponse implements Serializable {
    private String carNum;
    private Integer status;
    private String orderNum;
}
