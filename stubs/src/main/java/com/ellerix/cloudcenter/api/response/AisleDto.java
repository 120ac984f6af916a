// Stand-in for the cloud centre's channel (aisle) (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class AisleDto implements Serializable {
    private String aisleCode;
    private String aisleName;
    private Integer type;
}
