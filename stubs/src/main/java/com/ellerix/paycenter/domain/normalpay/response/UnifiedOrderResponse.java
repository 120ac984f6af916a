// Stand-in for the pay centre's unified order answer (paycenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.paycenter.domain.normalpay.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class UnifiedOrderResponse implements Serializable {
    private String tradeNo;
    private String payInfo;
}
