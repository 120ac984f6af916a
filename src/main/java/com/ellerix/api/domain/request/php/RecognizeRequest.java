/*
 * Holds a recognized plate, its reliability and car type for an order; Lombok-generated setters
 * reject null order or plate strings.
 */
package com.ellerix.api.domain.request.php;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RecognizeRequest {
	
	/** 订单号 */
	@NonNull
	private String orderNum;

	/** 车牌号-订单号 */
	@NonNull
	private String newPlateNum;
	
	/** 车牌可能性-订单号 */
	@NonNull
	private int newReliability;
	
	/** 车类型-订单号 */
	private int newCarType;
}
