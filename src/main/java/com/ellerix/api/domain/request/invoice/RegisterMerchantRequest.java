/*
 * Holds a company's registration details for the invoice service: tax number and name, legal
 * person, contact name, phone and optional email, province, city and address, and the tax
 * registration certificate as a Base64 string. All fields but email carry the project's NotNull
 * annotation, and the class only stores and returns values without checks of its own.
 */
package com.ellerix.api.domain.request.invoice;

import com.ellerix.commonbase.annotation.NotNull;

import java.io.Serializable;

public class RegisterMerchantRequest implements Serializable {

    /**
     * 公司税号
     */
    @NotNull
    private String taxpayerNum;

    /**
     * 公司名称
     */
    @NotNull
    private String taxpayerName;

    /**
     * 公司法人名称
     */
    @NotNull
    private String legalPersonName;

    /**
     * 公司联系人
     */
    @NotNull
    private String contactsName;

    /**
     * 联系人手机号
     */
    @NotNull
    private String phone;

    /**
     * 联系人邮箱（非必填）
     */
    private String email;

    /**
     * 注册地址省
     */
    @NotNull
    private String provinceName;

    /**
     * 注册地址市
     */
    @NotNull
    private String cityName;

    /**
     * 详细地址
     */
    @NotNull
    private String address;

    /**
     * 税务登记证电子版Base64编码
     */
    @NotNull
    private String taxRegistrationCertificate;

    public String getTaxpayerNum() {
        return this.taxpayerNum;
    }

    public String getTaxpayerName() {
        return this.taxpayerName;
    }

    public String getLegalPersonName() {
        return this.legalPersonName;
    }

    public String getContactsName() {
        return this.contactsName;
    }

    public String getPhone() {
        return this.phone;
    }

    /**
     * email is the only optional field, so this may return null even for a complete request.
     */
    public String getEmail() {
        return this.email;
    }

    public String getProvinceName() {
        return this.provinceName;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getAddress() {
        return this.address;
    }

    public String getTaxRegistrationCertificate() {
        return this.taxRegistrationCertificate;
    }

    public void setTaxpayerNum(String taxpayerNum) {
        this.taxpayerNum = taxpayerNum;
    }

    public void setTaxpayerName(String taxpayerName) {
        this.taxpayerName = taxpayerName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Takes the whole Base64 text of the certificate file; encoding is left to callers, and Base64
     * grows the data by about a third, so a 3 MB file becomes about 4 MB of text.
     */
    public void setTaxRegistrationCertificate(String taxRegistrationCertificate) {
        this.taxRegistrationCertificate = taxRegistrationCertificate;
    }

    /**
     * Includes the full Base64 certificate, so the string can be as large as the encoded file,
     * along with the contact phone and email.
     */
    @Override
    public String toString() {
        return "RegisterMerchantRequest(taxpayerNum=" + this.getTaxpayerNum() + ", taxpayerName=" + this.getTaxpayerName() + ", legalPersonName=" + this.getLegalPersonName() + ", contactsName=" + this.getContactsName() + ", phone=" + this.getPhone() + ", email=" + this.getEmail() + ", provinceName=" + this.getProvinceName() + ", cityName=" + this.getCityName() + ", address=" + this.getAddress() + ", taxRegistrationCertificate=" + this.getTaxRegistrationCertificate() + ")";
    }
}
