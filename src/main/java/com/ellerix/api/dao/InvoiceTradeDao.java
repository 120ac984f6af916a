/*
 * MyBatis mapper for the payment trades linked to an invoice order; selectByTradeNos takes an
 * array bound as tradeNos.
 */
package com.ellerix.api.dao;

import com.ellerix.api.domain.InvoiceTrade;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InvoiceTradeDao {

    List<InvoiceTrade> selectByTradeNos(@Param("tradeNos") String[] tradeNos);

    int deleteByPrimaryKey(@Param("id") Integer id);

    int insert(InvoiceTrade invoiceTrade);

    List<InvoiceTrade> selectByOrderId(@Param("orderId") String orderId);
}
