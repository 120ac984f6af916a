package com.ellerix.api.domain.request.invoice;

import com.ellerix.commonbase.annotation.NotNull;

import java.io.Serializable;

import lombok.Data;

/**
 * 查询购方抬头
 */
@Data
public class SearchMerchantRequest implements Serializable {

    // 企业名称（可部分）
    @NotNull
    private String buyerTitle;
}
