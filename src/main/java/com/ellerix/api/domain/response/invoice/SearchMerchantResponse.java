/*
 * Serializable Lombok @Data bean; the snake_case names keep the generated properties matching the
 * source keys.
 */
package com.ellerix.api.domain.response.invoice;

import java.io.Serializable;

import lombok.Data;

/**
 * 购方抬头及税号（字段名即金财返回的键名）
 */
@Data
public class SearchMerchantResponse implements Serializable {

    private String buyer_title;
    private String buyer_taxcode;
}
