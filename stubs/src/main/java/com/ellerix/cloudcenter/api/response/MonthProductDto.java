// Stand-in for the cloud centre's month card product (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class MonthProductDto implements Serializable {
    private Long id;
    private String parkCode;
    private String name;
    private Integer duration;
    private BigDecimal paymoney;
}
