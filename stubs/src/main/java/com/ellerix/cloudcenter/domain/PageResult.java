// Stand-in for the cloud centre's paged result (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain;

import java.io.Serializable;
import lombok.Data;

@Data
public class PageResult<T> implements Serializable {
    private Long total;
    private T data;
}
