// Stand-in for the data centre's push request, which this project serves itself (SendServiceImpl) (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request;

import com.ellerix.commonbase.annotation.NotNull;
import java.io.Serializable;
import lombok.Data;

@Data
public class SendRequest implements Serializable {
    @NotNull
    private Long parkId;
    private Long serviceId;
    @NotNull
    private Integer serviceType;
    private String include;
}
