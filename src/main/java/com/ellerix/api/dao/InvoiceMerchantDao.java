/*
 * MyBatis mapper that reads a park's invoicing merchant by park id or taxpayer number, and updates
 * it by taxpayer number.
 */
package com.ellerix.api.dao;

import com.ellerix.api.domain.InvoiceMerchant;

import org.apache.ibatis.annotations.Param;

public interface InvoiceMerchantDao {

    InvoiceMerchant selectByParkId(@Param("parkId") Long parkId);

    InvoiceMerchant selectByTaxnum(@Param("taxpayerNum") String taxpayerNum);

    /**
     * 按税号更新非空字段
     */
    int updateByTaxpayerInfo(InvoiceMerchant invoiceMerchant);
}
