/*
 * Serializable data carrier for a vehicle-exit push message that extends the entry fields with an
 * exit time, and Lombok generates its accessors.
 */
package com.ellerix.api.request;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class PushExitMessage4WX  implements Serializable {

    private String plateNum;
    private Date enterTime;
    private Date exitTime;
    /**
     * Holds the paid amount as text, not as a number.
     */
    private String paidPrice;
    private String parkName;
    private String channelName;
    private String openId;
    private String url;
    private String remark;

}
