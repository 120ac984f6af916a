/*
 * Invoicing settings of one park, read by park id or taxpayer number through InvoiceMerchantDao
 * and updated by taxpayer number. channel picks the invoicing provider, and the code and status
 * fields hold the registration results.
 */
package com.ellerix.api.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * 开票商户（invoice_merchant）：车场的销方信息、开票通道（1金财，2阿里/票通，其他百旺）及金财注册结果
 */
@Data
public class InvoiceMerchant implements Serializable {

    private Long id;
    private Long parkId;
    private Integer channel;        // 开票通道
    private Double taxRate;         // 税率，如0.06
    private String taxpayerNum;     // 纳税人识别号
    private String taxpayerName;    // 纳税人名称
    private String machineNo;       // 开票机器编号
    private String contactsName;    // 联系人（开票人）
    private String allAddress;      // 销方地址电话
    private String bankName;        // 开户行
    private String bankNum;         // 银行账号
    private String platformCode;    // 平台编码
    private String registrationCode;// 注册码
    private String authorizationCode;// 授权码
    private String expressName;     // 快递公司
    private String expressNo;       // 快递单号
    private String cardId;          // 微信卡券模板id
    private Integer status;         // 注册状态：3成功，4失败
}
