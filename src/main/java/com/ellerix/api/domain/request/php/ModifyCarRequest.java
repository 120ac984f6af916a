/*
 * Carries an order's new plate number and optional car type; Lombok-generated setters reject null
 * for the order and plate fields.
 */
package com.ellerix.api.domain.request.php;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ModifyCarRequest {

	/** 订单号 */
	@NonNull
	private String orderNum;

	/** 车牌号-订单号 */
	@NonNull
	private String newPlateNum;

	/** 车类型-订单号 */
	private Integer newCarType;
}
