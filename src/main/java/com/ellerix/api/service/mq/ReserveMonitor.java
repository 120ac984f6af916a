/*
 * Books reservations from JMS messages on the HZ_parking queue: the comma-separated parkCode is
 * split, and the same plate and time window is sent to OrderEnterService once per park. The
 * listener's Session decides by commit or rollback what happens to the message.
 */
package com.ellerix.api.service.mq;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.OrderEnterService;
import com.ellerix.datacenter.api.request.OrderEnterRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

@Component
public class ReserveMonitor {

    private Logger logger=LoggerFactory.getLogger(getClass());

    @Autowired
    private OrderEnterService orderEnterService;

    /**
     * commit runs only when every park succeeded. After a partial failure the message is neither
     * committed nor rolled back, and parks already booked stay booked. An empty parkCode also ends
     * with neither call. An exception rolls the message back for redelivery.
     */
    @JmsListener(destination = "HZ_parking")
    public void carListen(TextMessage text, Session session) throws JMSException {
        try {
            logger.info("监听到mq车辆预约消息:{}",text.getText());
            JSONObject jsonObject = JSONObject.parseObject(text.getText());
            // A missing parkCode key throws here, which leads to a rollback.
            String parkCode = jsonObject.get("parkCode").toString();
            if(StringUtils.isNotEmpty(parkCode)){
                // "P1,P2" gives two bookings. A value like "P1,,P2" passes an empty middle code
                // through as is.
                String[] parkCodes = parkCode.split(",");
                boolean allBooked=true;
                for(int i=0;i<parkCodes.length;i++){
                    OrderEnterRequest request=new OrderEnterRequest();
                    // The times and plate are read again on each pass. A non-numeric time throws
                    // and rolls back even after earlier parks were booked.
                    request.setEndTime(Long.valueOf(jsonObject.get("endDateTime").toString()));
                    request.setStartTime(Long.valueOf(jsonObject.get("startDateTime").toString()));
                    request.setPlateNum(jsonObject.get("plateNum").toString());
                    request.setParkCode(parkCodes[i]);
                    ObjectResponse objectResponse = orderEnterService.orderEnter(request);
                    if(ResultTools.isSuccess(objectResponse)){
                        logger.info("车辆预约成功,车牌:{}车场:{}时间段:{}",jsonObject.get("plateNum").toString(),parkCodes[i],timeStampToTime(jsonObject.get("startDateTime").toString())+"-"+timeStampToTime(jsonObject.get("endDateTime").toString()));
                    }else{
                        allBooked=false;
                        logger.info("车辆预约失败,车牌:{}车场:{}",jsonObject.get("plateNum").toString(),parkCodes[i]);
                    }
                }
                if(allBooked){
                    session.commit();
                }
            }

        } catch (Exception e) {
            logger.info("车辆预约失败,异常信息:{}",e.getMessage());
            session.rollback();
            logger.info("车辆预约失败,预约信息:{}",text.getText());
        }

    }


    /**
     * Used only for the success log. It treats the value as epoch milliseconds and formats it in
     * the JVM default time zone; a non-numeric value throws and leads to a rollback.
     */
    private String timeStampToTime(String timeStamp){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis=new Long(timeStamp);
        Date date=new Date(millis);
        return simpleDateFormat.format(date);
    }
}
