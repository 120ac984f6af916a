// Stand-in for the data centre's business batch send request (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request;

import com.ellerix.commonbase.annotation.NotNull;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class BizBatchSendRequest implements Serializable {
    @NotNull
    private String parkCode;
    private Integer bizType;
    private List<String> plateNums;
}
