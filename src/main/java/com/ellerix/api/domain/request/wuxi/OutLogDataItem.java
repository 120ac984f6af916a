package com.ellerix.api.domain.request.wuxi;

import lombok.Data;

/**
 * Description: 出场日志
 */
@Data
public class OutLogDataItem implements BaseDataItem {

	//车牌号
	protected String lpn;

	//停车场Id
	protected String parkCode;

	//出口编号
	protected String exitCode;

	//出场时间
	protected String outTime;

	//离场照片名称
	protected String outPicName;

	//出场处理方式
	//0=手动落杆
	//1=用户支付自动抬杆
	//2=跟随开闸
	protected Integer outType;

	//记录Id
	protected String recordId;

	//支付金额, 单位:分
	protected Integer shouldPay;

	//实付金额
	//单位:分
	protected Integer actualPay;

	//备注
	protected String remark;

	//门架ID
	protected String tollgateID;

	//出口通道编号
	protected Integer outChannel;

	//摄像机Id
	protected String cameraId;

	//免费剩余车次(月卡余量为-1)
	protected Integer freeCount;
}
