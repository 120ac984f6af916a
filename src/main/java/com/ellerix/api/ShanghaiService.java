/*
 * Declares three no-argument calls: a heartbeat push, a reserved call and an untyped resend.
 */
package com.ellerix.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface ShanghaiService {
    ObjectResponse<String> heartBeatPush();

    ObjectResponse<String> reserved();

    ObjectResponse resend();
}
