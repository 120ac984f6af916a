// Stand-in for the cloud centre's LED pay way ranking request (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.request;

import com.ellerix.commonbase.annotation.NotNull;
import java.io.Serializable;
import lombok.Data;

@Data
public class PaywayTopRequest implements Serializable {
    @NotNull
    private String parkIdList;
    private Long startTime;
    private Integer topNum;
}
