/*
 * Declares one lookup that turns a position string into address details wrapped in an
 * ObjectResponse.
 */
package com.ellerix.api;

import com.ellerix.api.response.GaoDeAddressResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface GaoDeService {

    /**
     * 获取地址详情
     * @param position
     * @return
     */
    ObjectResponse<GaoDeAddressResponse> getAddress(String position);

}
