/*
 * The contract for pushing one SendRequest and getting its ObjectResponse back.
 */
package com.ellerix.api.service.open.push;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.SendRequest;

public interface PushService {

	ObjectResponse push(SendRequest sendRequest);


}
