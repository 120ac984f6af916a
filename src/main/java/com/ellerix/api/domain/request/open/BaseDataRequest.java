/*
 * Carries one parkCode string; Lombok @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.ellerix.api.domain.request.open;

import lombok.Data;

@Data
public class BaseDataRequest {

	private String parkCode;
}
