/*
 * Serves the /led POST endpoints, each of which returns the string that TokenService or
 * LedDataService produces. The controller does no checking or conversion of its own. Several
 * handlers read parkIdList from the JSON map and cast it to String, so it must be sent as one
 * string value, not as a JSON array. The others bind the whole body to a request type and pass it
 * on.
 */
package com.ellerix.api.controller.led;

import com.ellerix.api.service.led.LedDataService;
import com.ellerix.api.service.led.TokenService;
import com.ellerix.cloudcenter.api.request.FlowRequest;
import com.ellerix.cloudcenter.api.request.ParkIncomeTopRequest;
import com.ellerix.cloudcenter.api.request.PaywayTopRequest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * led 控制类
 */
@RestController
@RequestMapping("/led")
public class LedController {
    private static final Logger log = LoggerFactory.getLogger(LedController.class);

    @Autowired
    private TokenService tokenService;
    @Autowired
    private LedDataService ledDataService;

    /**
     * 获取凭证
     * @param paraMap
     * @return
     */
    @RequestMapping(value = "/token", method = RequestMethod.POST)
    public String token(@RequestBody Map<String, Object> paraMap) {
        // The whole body map is forwarded, and the controller does not check which keys are
        // present.
        return tokenService.token(paraMap);
    }

    /**
     * 获取车场总车位数、空闲车位数
     */
    @RequestMapping(value = "/park-area", method = RequestMethod.POST)
    public String parkArea(@RequestBody Map<String, Object> paraMap) {
        // A parkIdList sent as a JSON array fails this cast with ClassCastException, while an
        // absent key passes null to the service.
        return ledDataService.parkArea((String) paraMap.get("parkIdList"));
    }

    /**
     * 统计项目停车收入
     */
    @RequestMapping(value = "/park-income", method = RequestMethod.POST)
    public String parkIncome(@RequestBody FlowRequest flowRequest) {
        // FlowRequest is bound straight from the body, so its field names define what callers must
        // send.
        return ledDataService.parkIncome(flowRequest);
    }

    /**
     * 查出入场车辆统计
     */
    @RequestMapping(value = "/enex", method = RequestMethod.POST)
    public String enex(@RequestBody FlowRequest flowRequest) {
        return ledDataService.enex(flowRequest);
    }

    /**
     * 查询项目当日收费
     */
    @RequestMapping(value = "/count-income-today", method = RequestMethod.POST)
    public String countIncome(@RequestBody Map<String, Object> paraMap) {
        // Same parkIdList rule: one string value, with null passed on when the key is missing.
        return ledDataService.parkCountIncomeToday((String) paraMap.get("parkIdList"));
    }

    /**
     * 查询车场24小时的收入额度
     */
    @RequestMapping(value = "/count-income-hours", method = RequestMethod.POST)
    public String countIncome24Hours(@RequestBody Map<String, Object> paraMap) {
        return ledDataService.parkCountIncome24Hours((String) paraMap.get("parkIdList"));
    }

    /**
     * 查询车场按小时的出入场车辆统计
     */
    @RequestMapping(value = "/count-enec-hours", method = RequestMethod.POST)
    public String countHoursEnex(@RequestBody Map<String, Object> paraMap) {
        // Same parkIdList cast as the other hourly and daily counts.
        return ledDataService.parkCountHoursEnterOrExitNum((String) paraMap.get("parkIdList"));
    }

    /**
     * 查询车场每天车辆进出统计
     */
    @RequestMapping(value = "/count-enec-days", method = RequestMethod.POST)
    public String countDaysEnex(@RequestBody Map<String, Object> paraMap) {
        // dayCount must be a whole JSON number within int range, since Jackson binds larger values
        // as Long and the cast then fails; a missing key passes null.
        return ledDataService.parkCountDaysEnterOrExitNum((Integer) paraMap.get("dayCount"),(String) paraMap.get("parkIdList"));
    }

    /**
     * 车场的收费方式总收入金额占比
     */
    @RequestMapping(value = "/payway-ratio", method = RequestMethod.POST)
    public String paywayRatio(@RequestBody FlowRequest flowRequest) {
        return ledDataService.paywayRatio(flowRequest);
    }

    /**
     * 统计项目停车收入金额的TOP榜
     */
    @RequestMapping(value = "/parkincome-top", method = RequestMethod.POST)
    public String parkincomeTop(@RequestBody ParkIncomeTopRequest parkIncomeTopRequest) {
        // Ranking size and filters come from the bound ParkIncomeTopRequest and are not checked
        // here.
        return ledDataService.parkincomeTop(parkIncomeTopRequest);
    }

    /**
     * 查询车场的收费方式总收入金额TOP排行榜
     */
    @RequestMapping(value = "/payway-top", method = RequestMethod.POST)
    public String paywayTop(@RequestBody PaywayTopRequest paywayTopRequest) {
        // Bound to PaywayTopRequest and passed through unchanged.
        return ledDataService.paywayTop(paywayTopRequest);
    }
}
