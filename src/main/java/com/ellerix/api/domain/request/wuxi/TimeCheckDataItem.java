package com.ellerix.api.domain.request.wuxi;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description: 校时
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TimeCheckDataItem implements BaseDataItem {
	//停车场Id
	protected String parkId;
}
