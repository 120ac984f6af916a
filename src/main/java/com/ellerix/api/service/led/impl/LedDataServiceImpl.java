/*
 * Builds JSON response strings of park statistics by calling the remote park, payment and
 * entry/exit services. The only state the methods share is these three injected clients. Methods
 * that take a request first run it through Validator.validate and return a 400 response if it
 * fails. Before the remote call they overwrite its start time with the current value. The income
 * and entry/exit methods fetch details first and ask for aggregate totals only when details exist.
 * The ratio and ranking methods serialise the whole remote response with
 * DataChangeTools.bean2gson. The other methods check the remote response with
 * ResponseUtils.notError and wrap its data with ResultTools.
 */
package com.ellerix.api.service.led.impl;

import com.ellerix.api.domain.response.led.EnexResponse;
import com.ellerix.api.domain.response.led.ParkAreaResponse;
import com.ellerix.api.domain.response.led.ParkIncomeResponse;
import com.ellerix.api.service.led.LedDataService;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.request.FlowRequest;
import com.ellerix.cloudcenter.api.request.ParkIncomeTopRequest;
import com.ellerix.cloudcenter.api.request.PaywayTopRequest;
import com.ellerix.cloudcenter.api.response.EnexCountDto;
import com.ellerix.cloudcenter.api.response.EnexDetailDto;
import com.ellerix.cloudcenter.api.response.IncomeCountDto;
import com.ellerix.cloudcenter.api.response.IncomeCountHourDto;
import com.ellerix.cloudcenter.api.response.IncomeDetailDto;
import com.ellerix.cloudcenter.api.response.ParkAreaDetailDto;
import com.ellerix.cloudcenter.api.response.ParkEnterOrexitCountDto;
import com.ellerix.cloudcenter.api.response.ParkIncomeTopDto;
import com.ellerix.cloudcenter.api.response.ParkPlotsDto;
import com.ellerix.cloudcenter.api.response.PayWayCountDto;
import com.ellerix.cloudcenter.api.response.PaywayTopDto;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.validator.Validator;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LedDataServiceImpl implements LedDataService {
    private static final Logger log = LoggerFactory.getLogger(LedDataServiceImpl.class);

    @Autowired
    private ParkService parkService;
    @Autowired
    private OrderPayService orderPayService;
    @Autowired
    private OrderEnexService orderEnexService;

    @Override
    public String parkArea(String parkId) {
        // A null parkId gets a 400 response before any remote call is made.
        if (ToolsUtil.isNull(parkId)) {
            return ResultTools.setResponse("400", CodeConstants.getName("400"));
        }
        // Two separate calls supply the park-wide totals and the per-area breakdown, and each
        // response passes through ResponseUtils.notError before its data is read.
        ObjectResponse<ParkPlotsDto> parkPlotsDtoObjectResponse = parkService.countParkPlots(parkId);
        ResponseUtils.notError(parkPlotsDtoObjectResponse);
        ParkPlotsDto parkPlotsDto = parkPlotsDtoObjectResponse.getData();
        ObjectResponse<List<ParkAreaDetailDto>> listObjectResponse = parkService.countParkPlotsByArea(parkId);
        ResponseUtils.notError(listObjectResponse);
        List<ParkAreaDetailDto> parkAreaDetailDtos = listObjectResponse.getData();
        ParkAreaResponse parkAreaResponse = new ParkAreaResponse();
        // Totals are copied onto the response by matching property names, then the area list is
        // attached as details. Spring's copyProperties rejects a null source, so a null totals
        // payload fails here.
        BeanUtils.copyProperties(parkPlotsDto, parkAreaResponse);
        parkAreaResponse.setDetails(parkAreaDetailDtos);
        return ResultTools.setResponse("200", CodeConstants.getName("200"), parkAreaResponse);
    }

    @Override
    public String parkIncome(FlowRequest request) {
        // If validation fails, no remote call is made and a 400 response string is returned.
        if (!Validator.validate(request)) {
            return ResultTools.setResponse("400", CodeConstants.getName("400"));
        }
        ParkIncomeResponse parkIncomeResponse = new ParkIncomeResponse();
        // Any start time the caller set is replaced with DateTools.phpCurrentDate for the current
        // moment, and multiplying by 1l makes the value a long. incomeCount later reuses this same
        // request, so both calls see the same start time.
        request.setStartTime(DateTools.phpCurrentDate(new Date()) * 1l);
        ObjectResponse<List<IncomeDetailDto>> listObjectResponse = orderPayService.incomeDetail(request);
        ResponseUtils.notError(listObjectResponse);
        List<IncomeDetailDto> incomeDetailDtos = listObjectResponse.getData();
        // Null or empty details short-circuit this method. incomeCount is then never called, and
        // the response carries zero income and a zero pay count with no details.
        if (incomeDetailDtos != null && incomeDetailDtos.size() != 0) {
            for (int i = 0; i < incomeDetailDtos.size(); i++) {
                IncomeDetailDto incomeDetailDto = incomeDetailDtos.get(i);
                String parkTime = incomeDetailDto.getParkTime();
                // parkTime arrives as a string of seconds. It is scaled to milliseconds and
                // replaced in place with the DateTools.dateDiff text, so "3600" becomes 3600000 ms
                // before formatting. A null parkTime is left unchanged, and a non-numeric one
                // makes Long.parseLong throw NumberFormatException.
                if (parkTime != null) {
                    incomeDetailDto.setParkTime(DateTools.dateDiff(Long.parseLong(parkTime) * 1000l, DateTools.SPLIT_TYPE_YMD));
                }
            }
            // Totals are fetched only once details exist, and they go onto the response before the
            // converted details are attached.
            ObjectResponse<IncomeCountDto> incomeCountDtoObjectResponse = orderPayService.incomeCount(request);
            ResponseUtils.notError(incomeCountDtoObjectResponse);
            IncomeCountDto incomeCountDto = incomeCountDtoObjectResponse.getData();
            BeanUtils.copyProperties(incomeCountDto, parkIncomeResponse);
            parkIncomeResponse.setDetails(incomeDetailDtos);
        } else {
            parkIncomeResponse.setTotalIncome(0d);
            parkIncomeResponse.setTotalPayCount(0l);
            return ResultTools.setResponse("200", CodeConstants.getName("200"), parkIncomeResponse);
        }
        return ResultTools.setResponse("200", CodeConstants.getName("200"), parkIncomeResponse);
    }

    @Override
    public String enex(FlowRequest request) {
        if (!Validator.validate(request)) {
            return ResultTools.setResponse("400", CodeConstants.getName("400"));
        }
        EnexResponse enexResponse = new EnexResponse();
        // This is the same start-time overwrite as in parkIncome, and enexCount reuses this
        // request.
        request.setStartTime(DateTools.phpCurrentDate(new Date()) * 1l);
        ObjectResponse<List<EnexDetailDto>> listObjectResponse = orderEnexService.enexDetail(request);
        ResponseUtils.notError(listObjectResponse);
        List<EnexDetailDto> enexDetailDtos = listObjectResponse.getData();
        // Null or empty details skip the count call, and the response reports zero entries and
        // zero exits with no details.
        if (enexDetailDtos != null && enexDetailDtos.size() != 0){
            ObjectResponse<EnexCountDto> enexCountDtoObjectResponse = orderEnexService.enexCount(request);
            ResponseUtils.notError(enexCountDtoObjectResponse);
            EnexCountDto enexCountDto = enexCountDtoObjectResponse.getData();
            // Enter and exit totals are copied by property name, and a null count payload makes
            // copyProperties throw.
            BeanUtils.copyProperties(enexCountDto, enexResponse);
            enexResponse.setDetails(enexDetailDtos);
        } else {
            enexResponse.setTotalEnter(0l);
            enexResponse.setTotalExit(0l);
            return ResultTools.setResponse("200", CodeConstants.getName("200"), enexResponse);
        }
        return ResultTools.setResponse("200", CodeConstants.getName("200"), enexResponse);
    }

    @Override
    public String parkCountIncomeToday(String parkId) {
        // There is no parkId check here: the id goes straight to the payment service, and its list
        // is wrapped unchanged after notError.
        ObjectResponse<List<IncomeCountHourDto>> listObjectResponse = orderPayService.countTodayIncome(parkId);
        ResponseUtils.notError(listObjectResponse);
        return ResultTools.setResponse("200", CodeConstants.getName("200"), listObjectResponse.getData());
    }

    @Override
    public String parkCountIncome24Hours(String parkId) {
        ObjectResponse<List<IncomeCountHourDto>> listObjectResponse = orderPayService.count24HoursIncome(parkId);
        ResponseUtils.notError(listObjectResponse);
        return ResultTools.setResponse("200", CodeConstants.getName("200"), listObjectResponse.getData());
    }

    @Override
    public String parkCountHoursEnterOrExitNum(String parkId) {
        // The hourly view is the days query with dateType fixed at 1, while
        // parkCountDaysEnterOrExitNum passes the caller's dateType instead.
        ObjectResponse<List<ParkEnterOrexitCountDto>> listObjectResponse = orderEnexService.countDaysEnterOrExitNum(parkId, 1);
        ResponseUtils.notError(listObjectResponse);
        return ResultTools.setResponse("200", CodeConstants.getName("200"), listObjectResponse.getData());
    }

    @Override
    public String parkCountDaysEnterOrExitNum(Integer dateType, String parkId) {
        // Arguments go to the remote call in the order parkId, dateType, which is the reverse of
        // this method's parameter order.
        ObjectResponse<List<ParkEnterOrexitCountDto>> listObjectResponse = orderEnexService.countDaysEnterOrExitNum(parkId, dateType);
        ResponseUtils.notError(listObjectResponse);
        return ResultTools.setResponse("200", CodeConstants.getName("200"), listObjectResponse.getData());
    }

    @Override
    public String paywayRatio(FlowRequest request) {
        if (!Validator.validate(request)) {
            return ResultTools.setResponse("400", CodeConstants.getName("400"));
        }
        // After the start-time overwrite, bean2gson serialises the whole remote response. Its own
        // code, message and data reach the caller with no notError check and no ResultTools
        // wrapper.
        request.setStartTime(DateTools.phpCurrentDate(new Date()) * 1l);
        ObjectResponse<List<PayWayCountDto>> listObjectResponse = orderPayService.payWayCount(request);
        return DataChangeTools.bean2gson(listObjectResponse);
    }

    @Override
    public String parkincomeTop(ParkIncomeTopRequest request) {
        if (!Validator.validate(request)) {
            return ResultTools.setResponse("400", CodeConstants.getName("400"));
        }
        // This follows the paywayRatio pattern: the current start time is set, then the remote
        // response is serialised as is.
        request.setStartTime(DateTools.phpCurrentDate(new Date()) * 1l);
        ObjectResponse<List<ParkIncomeTopDto>> listObjectResponse = orderPayService.parkIncomeTop(request);
        return DataChangeTools.bean2gson(listObjectResponse);
    }

    @Override
    public String paywayTop(PaywayTopRequest request) {
        if (!Validator.validate(request)) {
            return ResultTools.setResponse("400", CodeConstants.getName("400"));
        }
        // This follows the same pattern, with the start time overwritten and the remote response
        // serialised whole.
        request.setStartTime(DateTools.phpCurrentDate(new Date()) * 1l);
        ObjectResponse<List<PaywayTopDto>> listObjectResponse = orderPayService.paywayTop(request);
        return DataChangeTools.bean2gson(listObjectResponse);
    }
}
