/*
 * Holds the data for creating an invoice card from an issued invoice: seller tax details, buyer
 * title, the invoice code, number, date, PDF link, amounts and check code, plus a card id built
 * from them. Every field is marked required in its comment, but the class only stores values, so
 * callers must fill them all and build card_id themselves. Money is BigDecimal here, unlike the
 * string amounts in the other invoice requests.
 */
package com.ellerix.api.domain.request.invoice;

import java.io.Serializable;
import java.math.BigDecimal;

public class CreateCardRequest implements Serializable {

    /**
     * order_id is also the first part of card_id, so changing it after card_id is set leaves the
     * two out of step.
     */
    private String order_id; //必填
    /**
     * 开票接口对接商ID
     */
    private String provider_id; //必填
    /**
     * 销方税号
     */
    private String tax_no; //必填
    /**
     * 销方名称
     */
    private String tax_name; //必填
    /**
     * 购方抬头种类1：个人/2：公司
     */
    private String buyer_title_type; //必填
    /**
     * 抬头名称
     */
    private String buyer_title; //必填
    /**
     * 发票代码
     */
    private String ticket_sn; //必填
    /**
     * 发票号码
     */
    private String ticket_code;//必填
    /**
     * 开票日期 yyyyMMdd
     */
    private Integer ticket_date;//必填
    /**
     * 发票pdf下载路径
     */
    private String pdf_url;//必填
    /**
     * 开票总金额
     */
    private BigDecimal fee;//必填
    /**
     * 开票不含税总金额
     */
    private BigDecimal fee_without_tax;//必填
    /**
     * 开票税额
     */
    private BigDecimal tax;//必填
    /**
     * 校验码
     */
    private String check_code;//必填
    /**
     * 发票卡ID，唯一，生成办法：order_id + "$" + ticket_sn + "$" + ticket_code
     */
    private String card_id;//必填

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public void setTax_no(String tax_no) {
        this.tax_no = tax_no;
    }

    public void setTax_name(String tax_name) {
        this.tax_name = tax_name;
    }

    /**
     * Title type is a string "1" or "2" here, while BlueInvoiceRequest uses an Integer for the
     * same choice, so a value copied across must be converted.
     */
    public void setBuyer_title_type(String buyer_title_type) {
        this.buyer_title_type = buyer_title_type;
    }

    public void setBuyer_title(String buyer_title) {
        this.buyer_title = buyer_title;
    }

    public void setTicket_sn(String ticket_sn) {
        this.ticket_sn = ticket_sn;
    }

    public void setTicket_code(String ticket_code) {
        this.ticket_code = ticket_code;
    }

    /**
     * ticket_date packs yyyyMMdd into an int, giving an eight-digit number; nothing here checks
     * that format.
     */
    public void setTicket_date(Integer ticket_date) {
        this.ticket_date = ticket_date;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    /**
     * fee, fee_without_tax and tax are set independently, and the class does not check that fee
     * equals fee_without_tax plus tax.
     */
    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public void setFee_without_tax(BigDecimal fee_without_tax) {
        this.fee_without_tax = fee_without_tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public void setCheck_code(String check_code) {
        this.check_code = check_code;
    }

    /**
     * card_id is expected to be order_id + "$" + ticket_sn + "$" + ticket_code, so order A1, code
     * S2 and number C3 give A1$S2$C3; this setter stores whatever it is given.
     */
    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public String getProvider_id() {
        return this.provider_id;
    }

    public String getTax_no() {
        return this.tax_no;
    }

    public String getTax_name() {
        return this.tax_name;
    }

    public String getBuyer_title_type() {
        return this.buyer_title_type;
    }

    public String getBuyer_title() {
        return this.buyer_title;
    }

    public String getTicket_sn() {
        return this.ticket_sn;
    }

    public String getTicket_code() {
        return this.ticket_code;
    }

    public Integer getTicket_date() {
        return this.ticket_date;
    }

    public String getPdf_url() {
        return this.pdf_url;
    }

    public BigDecimal getFee() {
        return this.fee;
    }

    public BigDecimal getFee_without_tax() {
        return this.fee_without_tax;
    }

    public BigDecimal getTax() {
        return this.tax;
    }

    public String getCheck_code() {
        return this.check_code;
    }

    public String getCard_id() {
        return this.card_id;
    }

    /**
     * Prints each field through its getter, with BigDecimal amounts in their own string form and
     * null for any unset field.
     */
    @Override
    public String toString() {
        return "CreateCardRequest(order_id=" + this.getOrder_id() + ", provider_id=" + this.getProvider_id() + ", tax_no=" + this.getTax_no() + ", tax_name=" + this.getTax_name() + ", buyer_title_type=" + this.getBuyer_title_type() + ", buyer_title=" + this.getBuyer_title() + ", ticket_sn=" + this.getTicket_sn() + ", ticket_code=" + this.getTicket_code() + ", ticket_date=" + this.getTicket_date() + ", pdf_url=" + this.getPdf_url() + ", fee=" + this.getFee() + ", fee_without_tax=" + this.getFee_without_tax() + ", tax=" + this.getTax() + ", check_code=" + this.getCheck_code() + ", card_id=" + this.getCard_id() + ")";
    }
}
