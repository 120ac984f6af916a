/*
 * Collects what a blue invoice request needs: the trade numbers to invoice, the buyer's title
 * details, the amounts, and who asked for it. The amount field is in fen per its comment, and
 * amount, fee, feeWithoutTax and tax are all kept as strings that the class neither parses nor
 * checks against each other. Fields marked with the project's NotNull annotation are the ones
 * callers must fill; the class itself only stores values through plain getters and setters.
 */
package com.ellerix.api.domain.request.invoice;

import com.ellerix.commonbase.annotation.NotNull;

import java.io.Serializable;

public class BlueInvoiceRequest implements Serializable {

    private Long parkId;

    // 订单号，多个以逗号分隔
    @NotNull
    private String tradeNos;

    // 抬头类型：1个人，2公司
    @NotNull
    private Integer buyerTitleType;

    // 税号，如果开票类型为公司，则税号必填
    private String buyerTaxcode;

    // 抬头名称
    @NotNull
    private String buyerTitle;

    // 邮箱
    private String buyerEmail;

    // 开票总金额，单位分
    @NotNull
    private String amount;

    // 开票项目名称
    @NotNull
    private String productName;

    // 用户编号
    private Integer mpUserId;

    // 订单组唯一标识，多个时填其中一个即可
    private String thirdId;

    // 请求来源
    private int source;

    // 操作用户，系统则字符，非系统则手机号
    private String operationUser;

    //开具发票的机构
    private Integer institutionId;

    //开票含税金额
    private String fee;
    //开票不含税金额
    private String feeWithoutTax;
    //开票税额
    private String tax;

    // 车牌号，多个以逗号分隔
    private String plateNums;

    public Long getParkId() {
        return this.parkId;
    }

    /**
     * Returns the raw comma-separated list, so "T1,T2" stands for two trade numbers; splitting it,
     * and handling spaces or empty entries, is left to callers.
     */
    public String getTradeNos() {
        return this.tradeNos;
    }

    public Integer getBuyerTitleType() {
        return this.buyerTitleType;
    }

    /**
     * The tax code is needed when buyerTitleType is 2 for a company, but this class does not
     * enforce that; a null here with type 2 passes through unchanged.
     */
    public String getBuyerTaxcode() {
        return this.buyerTaxcode;
    }

    public String getBuyerTitle() {
        return this.buyerTitle;
    }

    public String getBuyerEmail() {
        return this.buyerEmail;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getProductName() {
        return this.productName;
    }

    public Integer getMpUserId() {
        return this.mpUserId;
    }

    public String getThirdId() {
        return this.thirdId;
    }

    /**
     * source is a primitive int, so an unset request reports 0 rather than null, unlike the boxed
     * fields around it.
     */
    public int getSource() {
        return this.source;
    }

    public String getOperationUser() {
        return this.operationUser;
    }

    public Integer getInstitutionId() {
        return this.institutionId;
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

    /**
     * Comma-separated like tradeNos, but nothing here ties the number of plates to the number of
     * trade numbers.
     */
    public String getPlateNums() {
        return this.plateNums;
    }

    public void setParkId(Long parkId) {
        this.parkId = parkId;
    }

    public void setTradeNos(String tradeNos) {
        this.tradeNos = tradeNos;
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

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setMpUserId(Integer mpUserId) {
        this.mpUserId = mpUserId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setOperationUser(String operationUser) {
        this.operationUser = operationUser;
    }

    public void setInstitutionId(Integer institutionId) {
        this.institutionId = institutionId;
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

    public void setPlateNums(String plateNums) {
        this.plateNums = plateNums;
    }

    /**
     * Includes every field as stored, so the string contains the buyer email, tax code and
     * operationUser, which may hold a phone number.
     */
    @Override
    public String toString() {
        return "BlueInvoiceRequest(parkId=" + this.getParkId() + ", tradeNos=" + this.getTradeNos() + ", buyerTitleType=" + this.getBuyerTitleType() + ", buyerTaxcode=" + this.getBuyerTaxcode() + ", buyerTitle=" + this.getBuyerTitle() + ", buyerEmail=" + this.getBuyerEmail() + ", amount=" + this.getAmount() + ", productName=" + this.getProductName() + ", mpUserId=" + this.getMpUserId() + ", thirdId=" + this.getThirdId() + ", source=" + this.getSource() + ", operationUser=" + this.getOperationUser() + ", institutionId=" + this.getInstitutionId() + ", fee=" + this.getFee() + ", feeWithoutTax=" + this.getFeeWithoutTax() + ", tax=" + this.getTax() + ", plateNums=" + this.getPlateNums() + ")";
    }
}
