// Stand-in for the cloud centre's payment sum (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.charge.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class OrderSumFeeDto implements Serializable {
    private Double paidPrice;
}
