package com.ellerix.api.domain.request.platform;

import java.util.List;

import lombok.Data;

/**
 * @Description入场上报
 */
@Data
public class TPEnterReportRequest {
	
	/** 通信ID */
	private String CSID;			
	
	/** 报文版本 */
	private String MSGVER;			
	
	/** 通信平台流水号 */
	private String CSPTLS;	
	
	/** 交易类型 */
	private String JYLX;	
	
	/** 请求时间 */
	private String QQSJ;
	
	/** 停车场ID */
	private String TCCID;
	
	/** 停车场名称 */
	private String TCCMC;
	
	/** 停车场机器ID */
	private String TCCJKID;
	
	/** 进出口编号 */
	private String JCKBH;
	
	/** 进出口名称 */
	private String JCKMC;
	
	/** 车牌号 */
	private String CPHM;
	
	/** 车牌类型 */
	private String CPLX;
	
	/** 通过时间 */
	private String TGSJ;
	
	/** 图片ID */
	private List<String> TPIDS;
	
	/** 图片出处 */
	private String TPCSCC;
	
	/** 是否完成 */
	private String SFWC;
	
	/** 补充标志 */
	private String BCBZ;
	
	/** 停车场车位数 */
	private String TCCCWS;
	
	/** 在场车辆数 */
	private String ZCCLS;
	
	/** 剩余车位数 */
	private String SYCWS;
	
	/** 月卡标志 */
	private String YKBZ;
	
	/** 第三方平台 */
	private String DKPT;
	
	/** mac地址 */
	private String MAC;
	
}
