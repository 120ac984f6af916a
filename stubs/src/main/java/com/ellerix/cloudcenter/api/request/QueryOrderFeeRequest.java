// Stand-in for the cloud centre's fee query request (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class QueryOrderFeeRequest implements Serializable {
    private String parkCode;
    private String plateNum;
    private String orderNum;
    private String channelId;
}
