/*
 * Serializable data carrier for a vehicle-entry push message, with accessors, equals, hashCode and
 * toString generated by Lombok.
 */
package com.ellerix.api.request;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class PushEnterMessage4WX  implements Serializable {

    private String plateNum;
    private Date enterTime;
    private String parkName;
    private String channelName;
    private String openId;
    private String url;
    private String remark;

}
