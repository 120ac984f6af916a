/*
 * Declares one operation that requests automatic payment for a platform park, returning an untyped
 * ObjectResponse the caller must cast.
 */
package com.ellerix.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.domain.request.pnc.AutopayRequest;

public interface ThirdAutoPayService {

    /**
     * 自动缴费
     * @param parkId 平台parkId
     */
    ObjectResponse autoPay(AutopayRequest autopayRequest, Long parkId);

}
