/*
 * Holds one issued invoice record: the buyer's details, the invoice's number, code, date and
 * amounts, where its image and PDF are kept, its card-pack state, and the parking order, plate and
 * lot it came from. Every field is private and is reached only through plain getters and setters,
 * which read or assign it with no check, conversion or copying, so any value, including null, is
 * stored as given. Lombok's @ToString supplies the only generated method.
 */
package com.ellerix.api.domain;

import lombok.ToString;

import java.util.Date;

/**
 * Lombok builds toString from every field, so a printed or logged instance shows buyer email,
 * openid, plates and file paths. equals and hashCode are not generated, so two records are equal
 * only if they are the same object.
 */
@ToString
public class InvoiceBlue {
    /**
     * Every numeric field uses a wrapper type, so null means a value that was never set, not zero.
     */
    private Integer id; // 流水号
    private String orderId;
    private String thirdId; // 第三方id
    private String taxpayerNum; // 纳税人识别号
    private Integer buyerTitleType; // 购买方类型
    private String buyerTaxcode; // 购买方识别号
    private String buyerTitle; // 购买方名称
    private String buyerEmail; // 收票邮箱
    private Integer status; // 状态
    private String imgPath; // 图片文件路径
    private String pdfPath; // pdf文件路径
    private String pdfUrl; // pdf文件URL
    private String ticketSn;    // 发票号码
    private String ticketCode;  // 发票代码
    /**
     * ticketDate is free text, unlike createTime and updateTime, which are Date objects.
     */
    private String ticketDate;  // 开票日期
    /**
     * The three amounts are kept as strings. Nothing here parses them, checks their format or
     * checks that fee equals feeWithoutTax plus tax, so any arithmetic must parse them first.
     */
    private String fee;         // 发票总价（含税）
    private String feeWithoutTax;// 合计不含税金额
    private String tax;         // 合计税额，综合了销项和进项
    private String checkCode;   // 校验码
    private String cardStatus;  // 卡包状态，参考微信文档
    private String cardCode;    // 卡券Code码,用于卡券的展示
    private String openid;      // 用户openid
    private Integer mpUserId;   // 扫描发票用户工号,小程序使用
    /**
     * No check ties channel or source to the codes listed beside them; setChannel and setSource
     * accept any Integer, including null.
     */
    private Integer channel;    // 渠道，1-扫码开票，2-手动开票，3-卡券同步 4--共享单车
    private Date createTime;    // 创建时间
    private Date updateTime;    // 更新时间
    private String remark;      // 备注
    private Integer source;     // 开票来源：0 小程序;1支付宝+微信公众号;2开源平台表单;3支付宝支付金;4微信主动申请发票
    private String plateNums;   // 车牌
    private Long parkId;        // 停车场id

    /**
     * Getters return each field as stored; the Date getters hand out the stored object itself.
     */
    public Integer getId() {
        return this.id;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getThirdId() {
        return this.thirdId;
    }

    public String getTaxpayerNum() {
        return this.taxpayerNum;
    }

    public Integer getBuyerTitleType() {
        return this.buyerTitleType;
    }

    public String getBuyerTaxcode() {
        return this.buyerTaxcode;
    }

    public String getBuyerTitle() {
        return this.buyerTitle;
    }

    public String getBuyerEmail() {
        return this.buyerEmail;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public String getPdfPath() {
        return this.pdfPath;
    }

    public String getPdfUrl() {
        return this.pdfUrl;
    }

    public String getTicketSn() {
        return this.ticketSn;
    }

    public String getTicketCode() {
        return this.ticketCode;
    }

    public String getTicketDate() {
        return this.ticketDate;
    }

    public String getFee() {
        return this.fee;
    }

    public String getFeeWithoutTax() {
        return this.feeWithoutTax;
    }

    public String getTax() {
        return this.tax;
    }

    public String getCheckCode() {
        return this.checkCode;
    }

    public String getCardStatus() {
        return this.cardStatus;
    }

    public String getCardCode() {
        return this.cardCode;
    }

    public String getOpenid() {
        return this.openid;
    }

    public Integer getMpUserId() {
        return this.mpUserId;
    }

    public Integer getChannel() {
        return this.channel;
    }

    /**
     * Returns the same Date instance the record holds, so a caller that changes it also changes
     * this record's createTime.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public Integer getSource() {
        return this.source;
    }

    public String getPlateNums() {
        return this.plateNums;
    }

    public Long getParkId() {
        return this.parkId;
    }

    /**
     * Setters assign the argument directly with no validation, and passing null clears the field.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setTaxpayerNum(String taxpayerNum) {
        this.taxpayerNum = taxpayerNum;
    }

    public void setBuyerTitleType(Integer buyerTitleType) {
        this.buyerTitleType = buyerTitleType;
    }

    public void setBuyerTaxcode(String buyerTaxcode) {
        this.buyerTaxcode = buyerTaxcode;
    }

    public void setBuyerTitle(String buyerTitle) {
        this.buyerTitle = buyerTitle;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setTicketSn(String ticketSn) {
        this.ticketSn = ticketSn;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public void setTicketDate(String ticketDate) {
        this.ticketDate = ticketDate;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFeeWithoutTax(String feeWithoutTax) {
        this.feeWithoutTax = feeWithoutTax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setMpUserId(Integer mpUserId) {
        this.mpUserId = mpUserId;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    /**
     * Keeps a reference to the caller's Date rather than a copy, so later changes to that Date
     * object show up in this record; setUpdateTime works the same way.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setPlateNums(String plateNums) {
        this.plateNums = plateNums;
    }

    /**
     * parkId is the only Long field. A null passed here is stored and later returned by getParkId,
     * so a caller that unboxes it must check for null first.
     */
    public void setParkId(Long parkId) {
        this.parkId = parkId;
    }
}
