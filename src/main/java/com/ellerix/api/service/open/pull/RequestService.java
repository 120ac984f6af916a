/*
 * Declares the single entry point each pull-mode handler implements: an ApiBaseRequest goes in and
 * an ObjectResponse comes out.
 */
package com.ellerix.api.service.open.pull;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 拉模式接口层。
 */
public interface RequestService {

    ObjectResponse request(ApiBaseRequest request);

}
