/*
 * Builds a request envelope: each constructor sets pno and tn, stamps ts with the current time,
 * and serializes the payload to JSON text in dataItems, leaving ve unset.
 */
package com.ellerix.api.domain.request.wuxi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

import lombok.Data;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Description: 请求基类
 */
@Data
public class WuXiRequest {
	//货运园Id
	protected String pno;

	//接口命令字
	protected String tn;

	//发送时间
	protected String ts;

	//接口版本号
	protected String ve;

	//接口数据域(JSON格式)
	protected String dataItems;

	/**
	 * Gives 17 digits with no separators, down to milliseconds.
	 */
	public static final String TS_DATE_PATTERN = "yyyyMMddHHmmssSSS";

	public WuXiRequest(String pno, String tn, BaseDataItem dataItem) {
		this.pno = pno;
		this.tn = tn;
		this.ts = DateFormatUtils.format(new Date(), TS_DATE_PATTERN);
		// A single item becomes a JSON object string.
		this.dataItems = JSONObject.toJSONString(dataItem);
	}

	public WuXiRequest(String pno, String tn, List<BaseDataItem> dataItems) {
		this.pno = pno;
		this.tn = tn;
		this.ts = DateFormatUtils.format(new Date(), TS_DATE_PATTERN);
		// A list becomes a JSON array string, even with one element.
		this.dataItems = JSONArray.toJSONString(dataItems);
	}
}
