// Stand-in for the data centre's device (p2c) answer envelope (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.response.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class P2cBaseResponse<T> implements Serializable {
    private Integer code;
    private String msg;
    private String messageId;
    private String cmd;
    private T data;
}
