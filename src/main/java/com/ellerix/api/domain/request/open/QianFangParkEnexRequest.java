package com.ellerix.api.domain.request.open;

import lombok.Data;

import java.io.Serializable;

/**
 * No field is marked required, so any field, including recordType, may arrive null.
 */
@Data
public class QianFangParkEnexRequest implements Serializable {
    private String  sn;//设备编号
    private String  parkingNo;//停车场编号
    private Integer recordType;//进场出场记录类型：1-进场 2-出场
    private String  inoutNo;//进出场流水号
    private Long  inoutTime;//进出场时间
    private String  plateNumber;//车牌号
    private Integer parkingSpaceNum;//总车位数
    private Integer leftSpaceNum;//剩余车位数
    private String  imageData;//图片数据
}
