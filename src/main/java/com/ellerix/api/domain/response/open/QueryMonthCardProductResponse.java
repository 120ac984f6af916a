/*
 * One month-card product offered for purchase; duration and paymoney are kept as strings.
 */
package com.ellerix.api.domain.response.open;

import lombok.Data;

@Data
public class QueryMonthCardProductResponse {
    private Long id;
    private String duration;
    private String name;
    private String paymoney;
}
