/*
 * Turns a parameter map into an access-token response string.
 */
package com.ellerix.api.service.led;

import java.util.Map;

public interface TokenService {
    String token(Map<String, Object> paraMap);
}
