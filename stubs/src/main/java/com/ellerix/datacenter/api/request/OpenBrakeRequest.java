// Stand-in for the data centre's open barrier request (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class OpenBrakeRequest implements Serializable {
    private String parkCode;
    private String aisleCode;
    private Integer recordType;
    private Integer reasonType;
}
