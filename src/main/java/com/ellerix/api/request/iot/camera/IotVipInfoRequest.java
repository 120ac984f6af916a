/*
 * Wraps a message id and a list of VipInfoRequest entries on top of the Request base class.
 * Lombok's toString omits inherited fields.
 */
package com.ellerix.api.request.iot.camera;

import com.ellerix.datacenter.base.Request;
import com.ellerix.datacenter.domain.request.p2c.VipInfoRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@ToString
@Setter
@Getter
public class IotVipInfoRequest extends Request implements Serializable {

    private String messageId;

    private List<VipInfoRequest> bizContent;
}
