/*
 * One month card bound to a plate: product name, owner, phone, space count and numbers, status,
 * and start and end of validity, both as strings.
 */
package com.ellerix.api.domain.response.open;

import lombok.Data;

@Data
public class QueryMonthCardResponse {
    private Long id;
    private String prodName;
    private String cardOwner;
    private String plateNum;
    private String phone;
    private Integer plotCount;
    private String plotNum;
    private Integer monthCardStatus;
    // yyyy-MM-dd
    private String startTime;
    private String endTime;
}
