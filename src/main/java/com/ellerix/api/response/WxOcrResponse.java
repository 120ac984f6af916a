/*
 * One result type for both ID-card and business-licence OCR; the fields of the other kind of
 * document stay null.
 */
package com.ellerix.api.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 微信OCR识别结果：身份证（type 1）或营业执照
 */
@Data
public class WxOcrResponse implements Serializable {

    /** 身份证正反面 Front/Back */
    private String type;
    /**
     * The fields up to cardValidDate come from ID cards, the rest from business licences.
     */
    private String idCardName;
    private String cardNumber;
    private String cardValidDate;

    /** 营业执照注册号 */
    private String regNum;
    private String legalRepresentative;
    private String enterpriseName;
    private String typeOfEnterprise;
    private String validPeriod;
    private String businessScope;
}
