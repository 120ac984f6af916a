// Stand-in for the data centre's device (p2c) request envelope (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class P2cBaseRequest<T> implements Serializable {
    private String messageId;
    private String cmd;
    private T bizContent;
}
