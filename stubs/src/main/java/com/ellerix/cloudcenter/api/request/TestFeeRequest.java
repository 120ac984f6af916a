// Stand-in for the cloud centre's fee trial request (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.request;

import com.ellerix.commonbase.annotation.NotNull;
import java.io.Serializable;
import lombok.Data;

@Data
public class TestFeeRequest implements Serializable {
    @NotNull
    private String parkCode;
    @NotNull
    private Long enterTime;
    @NotNull
    private Long exitTime;
    private Integer carType;
}
