/*
 * MyBatis mapper for InvoiceBlue rows, found through the @MapperScan on the dao package. The
 * @Param names bind each argument to its placeholder in the mapper SQL.
 */
package com.ellerix.api.dao;

import com.ellerix.api.domain.InvoiceBlue;
import com.ellerix.api.response.InvoiceDetailResponse;
import com.ellerix.api.response.InvoiceRecordResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InvoiceBlueDao {

    /**
     * Looks up an invoice by its order id, the same key that the update and delete methods use.
     */
    InvoiceBlue selectByOrderId(@Param("orderId") String orderId);

    /**
     * 第三方id对应的发票（多条时取最早一条）
     */
    InvoiceBlue selectByThirdId(@Param("thirdId") String thirdId);

    int insert(InvoiceBlue invoiceBlue);

    /**
     * 按订单号更新非空字段
     */
    int updateByOrderId(InvoiceBlue invoiceBlue);

    int deleteByOrderId(@Param("orderId") String orderId);

    List<InvoiceBlue> selectByChannelAndStatus(@Param("channel") Integer channel, @Param("status") Integer status);

    /**
     * 用户的开票记录，时间（秒）及来源为空时不限，新的在前
     */
    List<InvoiceRecordResponse> selectByMpUserId(@Param("mpUserId") Integer mpUserId, @Param("startTime") Long startTime,
                                                 @Param("endTime") Long endTime, @Param("source") Integer source);

    InvoiceDetailResponse selectInvoiceDetailByOrderId(@Param("orderId") String orderId);

    /**
     * 该状态下车牌（主车牌或其一）所开发票的交易流水号
     */
    List<String> selectCheckedTradeNoList(@Param("status") Integer status, @Param("mainPlateNum") String mainPlateNum,
                                          @Param("plateNumList") List<String> plateNumList);
}
