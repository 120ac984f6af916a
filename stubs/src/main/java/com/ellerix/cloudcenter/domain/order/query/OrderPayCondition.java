// Stand-in for the cloud centre's payment sum condition (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.order.query;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class OrderPayCondition implements Serializable {
    private Long parkId;
    private String orderNum;
    private List<Integer> payChannels;
}
