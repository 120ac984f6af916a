/*
 * MyBatis mapper that stores and reads the goods line of an invoice by order id.
 */
package com.ellerix.api.dao;

import com.ellerix.api.domain.InvoiceBlueGoods;

import org.apache.ibatis.annotations.Param;

public interface InvoiceBlueGoodsDao {

    int insert(InvoiceBlueGoods invoiceBlueGoods);

    InvoiceBlueGoods selectByOrderId(@Param("orderId") String orderId);
}
