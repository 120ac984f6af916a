// Stand-in for the data centre's config issue request (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class LssueRequest implements Serializable {
    private String parkCode;
    private Integer configType;
    private String content;
}
