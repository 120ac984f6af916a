// Stand-in for the data centre's business comparison request (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request;

import com.ellerix.commonbase.annotation.NotNull;
import java.io.Serializable;
import lombok.Data;

@Data
public class BizComparisonRequest implements Serializable {
    @NotNull
    private String parkCode;
    private String orderNum;
    private String plateNum;
}
