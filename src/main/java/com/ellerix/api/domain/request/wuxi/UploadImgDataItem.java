package com.ellerix.api.domain.request.wuxi;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description: 上传图片请求参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UploadImgDataItem implements BaseDataItem {
	//停车场ID
	protected String parkId;

	//图片BASE64编码
	protected String base64;
}
