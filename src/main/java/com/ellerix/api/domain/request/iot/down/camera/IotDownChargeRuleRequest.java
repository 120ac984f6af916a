package com.ellerix.api.domain.request.iot.down.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 计费规则下发请求，规则按2048字符拆成至多10段
 * @Param: messageId 是 消息ID
 * @Param: dataCount 是 分段数
 * @Param: data1..data10 否 第n段规则
 */
@Data
public class IotDownChargeRuleRequest implements Serializable {
    private String messageId;
    private int dataCount;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    private String data6;
    private String data7;
    private String data8;
    private String data9;
    private String data10;
}
