/*
 * Exposes the /jindi endpoints, which turn a parking partner's requests into JinDiService calls
 * and shape the results back. Some endpoints bind typed request objects; others read snake_case
 * keys from a raw map, where lot_id always becomes the park code. Service responses are either
 * returned as they are or copied into partner-facing response types with BeanUtils.copyProperties,
 * which fills only properties whose names and types match. The two record endpoints share the same
 * paging, time-window parsing and page conversion, so a change to one usually belongs in the other
 * as well.
 */
package com.ellerix.api.controller.jindi;

import com.google.common.collect.Lists;
import com.ellerix.api.domain.request.jindi.CheckStatusRequest;
import com.ellerix.api.domain.request.jindi.ParkingCarsRequest;
import com.ellerix.api.domain.response.jindi.CheckOrder2Response;
import com.ellerix.api.domain.response.jindi.EnterRecordsResponse;
import com.ellerix.api.domain.response.jindi.ExitRecordsResponse;
import com.ellerix.api.domain.response.jindi.PageResponse;
import com.ellerix.cloudcenter.api.JinDiService;
import com.ellerix.cloudcenter.api.request.JinDiParkRequest;
import com.ellerix.cloudcenter.api.response.CheckOrderResponse;
import com.ellerix.cloudcenter.api.response.CheckStatusResponse;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.Page;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* @description 金地接口Controller
*/
@RestController
@RequestMapping("/jindi")
public class JinDiController {

    private static final Logger log = LoggerFactory.getLogger(JinDiController.class);

    @Autowired
    private JinDiService jinDiService;

    /**
     * No HTTP method is set in the mapping, so any method reaches this handler; the car list and
     * park code go straight to batchCheckStatus, and its response is returned unchanged.
     */
    @RequestMapping("/check_status")
    public ObjectResponse checkStatus(@RequestBody CheckStatusRequest request) {
        List<String> carNums = request.getCarNums();
        String parkCode = request.getParkCode();
        ObjectResponse<List<CheckStatusResponse>> listObjectResponse = jinDiService.batchCheckStatus(carNums, parkCode);
        return listObjectResponse;
    }

    @RequestMapping("/parking_cars")
    public ObjectResponse parkingCars(@RequestBody ParkingCarsRequest request) {
        JinDiParkRequest jinDiParkRequest = new JinDiParkRequest();
        // Only properties with matching names and compatible types are copied into
        // JinDiParkRequest; a field named differently in the two classes stays unset.
        BeanUtils.copyProperties(request, jinDiParkRequest);
        ObjectResponse response = jinDiService.parkingCars(jinDiParkRequest);
        return response;
    }

    @RequestMapping("/cancel_parking")
    public ObjectResponse cancelParking(@RequestBody Map<String, String> request) {
        // The body uses lot_id and main_car; a missing key yields null, which is passed on to the
        // service.
        String parkCode = request.get("lot_id");
        String carNum = request.get("main_car");
        ObjectResponse response = jinDiService.cancelParking(parkCode, carNum);
        return response;
    }

    @RequestMapping("/update_cars_info")
    public ObjectResponse updateCarsInfo(@RequestBody Map request) {
        String parkCode = (String) request.get("lot_id");
        // Unchecked casts: cars_update must arrive as a JSON array of objects, and those maps are
        // handed to the service without conversion.
        List<Map> carsUpdate = (List) request.get("cars_update");
        return jinDiService.updateCarsInfo(carsUpdate, parkCode);

    }

    @RequestMapping("/check_order")
    public ObjectResponse<CheckOrder2Response> checkOrder(@RequestBody Map<String, String> request) {
        String parkCode = request.get("lot_id");
        String carNum = request.get("car_num");
        // The service method named checkStatus supplies the order data here. On success it is
        // copied into CheckOrder2Response; on any failure the service's code and message are
        // dropped and a 404 is returned.
        ObjectResponse<CheckOrderResponse> response = jinDiService.checkStatus(carNum, parkCode);
        if (ResultTools.isSuccess(response)) {
            CheckOrder2Response checkOrderResponse = new CheckOrder2Response();
            BeanUtils.copyProperties(response.getData(), checkOrderResponse);
            return ResultTools.success(checkOrderResponse);
        } else {
            return ResultTools.fail(CodeConstantsEnum.ERROR_404);
        }
    }

    @RequestMapping("/get_stop_records")
    public ObjectResponse<PageResponse<ExitRecordsResponse>> getStopRecords(@RequestBody Map<String, Object> request) {
        // Jackson binds whole JSON numbers that fit an int as Integer, so limit and page must be
        // plain numbers; a quoted number, or one too large for int, fails this cast.
        Integer pageSize = (Integer) request.get("limit");
        Integer page = (Integer) request.get("page");
        String startTime = (String) request.get("start_time");
        String endTime = (String) request.get("end_time");
        String parkCode = (String) request.get("lot_id");
        // Both times must match the pattern yyyy-MM-dd HH:mm:ss before they reach the service as
        // Date values.
        Date start = DateTools.getParse("yyyy-MM-dd HH:mm:ss", startTime);
        Date end = DateTools.getParse("yyyy-MM-dd HH:mm:ss", endTime);
        ObjectResponse<Page> exitList = jinDiService.getExitList(page, pageSize, parkCode, start, end);
        if (ResultTools.isSuccess(exitList)) {
            Page pages = exitList.getData();
            PageResponse pageResponse = new PageResponse();
            // Math.toIntExact throws ArithmeticException if the long total exceeds the int range,
            // rather than silently truncating it.
            pageResponse.setTotalCount(Math.toIntExact(pages.getTotal()));
            pageResponse.setTotalPage(pages.getTotalPage());
            List<ExitRecordsResponse> exitRecordsResponses = Lists.newArrayList();
            // Each row is copied by matching property names into a new ExitRecordsResponse, and
            // the list keeps the rows in order.
            pages.getRows().forEach(o -> {
                ExitRecordsResponse exitRecordsResponse = new ExitRecordsResponse();
                BeanUtils.copyProperties(o, exitRecordsResponse);
                exitRecordsResponses.add(exitRecordsResponse);
            });
            pageResponse.setRecords(exitRecordsResponses);
            return ResultTools.success(pageResponse);
        } else {
            // Unlike check_order, a failure here passes the service's own code and message back to
            // the caller.
            return ResultTools.fail(exitList.getCode(), exitList.getMsg());
        }
    }

    /**
     * Mirrors get_stop_records, with the same key names, casts and time format, but reads entry
     * records through getEnterList.
     */
    @RequestMapping("/get_enter_records")
    public ObjectResponse<PageResponse<EnterRecordsResponse>> getEnterRecords(@RequestBody Map<String, Object> request) {
        Integer pageSize = (Integer) request.get("limit");
        Integer page = (Integer) request.get("page");
        String startTime = (String) request.get("start_time");
        String endTime = (String) request.get("end_time");
        String parkCode = (String) request.get("lot_id");
        Date start = DateTools.getParse("yyyy-MM-dd HH:mm:ss", startTime);
        Date end = DateTools.getParse("yyyy-MM-dd HH:mm:ss", endTime);
        ObjectResponse<Page> enterList = jinDiService.getEnterList(page, pageSize, parkCode, start, end);
        if (ResultTools.isSuccess(enterList)) {
            Page pages = enterList.getData();
            PageResponse pageResponse = new PageResponse();
            // The same overflow rule applies: a total beyond the int range throws instead of being
            // cut short.
            pageResponse.setTotalCount(Math.toIntExact(pages.getTotal()));
            pageResponse.setTotalPage(pages.getTotalPage());
            List<EnterRecordsResponse> enterRecordsResponses = Lists.newArrayList();
            pages.getRows().forEach(o -> {
                EnterRecordsResponse enterRecordsResponse = new EnterRecordsResponse();
                BeanUtils.copyProperties(o, enterRecordsResponse);
                enterRecordsResponses.add(enterRecordsResponse);
            });
            pageResponse.setRecords(enterRecordsResponses);
            return ResultTools.success(pageResponse);
        } else {
            return ResultTools.fail(enterList.getCode(), enterList.getMsg());
        }
    }
}
