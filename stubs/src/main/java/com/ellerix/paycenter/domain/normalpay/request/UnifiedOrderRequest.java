// Stand-in for the pay centre's unified order request (paycenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.paycenter.domain.normalpay.request;

import com.ellerix.commonbase.annotation.NotNull;
import java.io.Serializable;
import lombok.Data;

@Data
public class UnifiedOrderRequest implements Serializable {
    @NotNull
    private Long parkId;
    private String orderNum;
    @NotNull
    private String totalFee;
    private String parkCode;
    private String productInfo;
    private String pid;
    private String returnUrl;
}
