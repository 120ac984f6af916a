/*
 * Handles callbacks from an external parking cloud platform by turning each ParkingRequest into
 * calls on the park, order, fee, payment, month-car, blacklist and gate services, and wrapping the
 * outcome in an FmResponse. Each public method first resolves the park from parking_id and returns
 * status 0 when that lookup does not succeed. queryFee and getPassageWayInfo can write a pending
 * payment record with status 1 and return an order_no of the form tradeNo#channel. payResult later
 * splits that order_no, finds the pending record and marks it paid with status 2, so a fee query
 * must come before its payment notice. Plates starting with 临, and order numbers that carry a
 * channel, lead to a gate opening through the no-plate exit service.
 */
package com.ellerix.api.service.open.pull.impl;

import cn.hutool.core.thread.ThreadUtil;

import com.github.pagehelper.util.StringUtil;
import com.ellerix.api.OssService;
import com.ellerix.api.domain.request.fenmiao.FmWhiteRequest;
import com.ellerix.api.domain.request.fenmiao.ParkingRequest;
import com.ellerix.api.domain.request.open.QueryFeeRequest;
import com.ellerix.api.domain.response.fenmiao.FmResponse;
import com.ellerix.api.domain.response.fenmiao.ParkingResponse;
import com.ellerix.api.domain.response.xiaoju.FreeResponse;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.FmCloudService;
import com.ellerix.cloudcenter.api.FenMiaoService;
import com.ellerix.cloudcenter.api.MonthCarService;
import com.ellerix.cloudcenter.api.OrderCarInfoService;
import com.ellerix.cloudcenter.api.OrderDiscountService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.QueryOrderFeeService;
import com.ellerix.cloudcenter.api.request.QueryOrderFeeRequest;
import com.ellerix.cloudcenter.api.response.AisleDto;
import com.ellerix.cloudcenter.api.response.QueryOrderFeeResponse;
import com.ellerix.cloudcenter.domain.monthcar.MonthInfo;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.JsonTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.domain.OrderCarInfo;
import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.ManageService;
import com.ellerix.datacenter.api.NoplateExitService;
import com.ellerix.datacenter.api.SendService;
import com.ellerix.datacenter.api.request.CloseBrakeRequest;
import com.ellerix.datacenter.api.request.NoplateExitRequest;
import com.ellerix.datacenter.api.request.OpenBrakeRequest;
import com.ellerix.datacenter.api.request.SendRequest;
import com.ellerix.datacenter.enumeration.DownServiceEnum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; every method builds its own FmResponse and shares no mutable state apart
 * from the injected service clients.
 */
@Service
public class FmCloudServiceImpl extends AbstractService implements FmCloudService {

    @Autowired
    private OrderService orderService;
    @Autowired
    private OrderDiscountService orderDiscountService;
    @Autowired
    private ParkService parkService;
    @Autowired
    private QueryOrderFeeService queryOrderFeeService;
    @Resource
    private OrderCarInfoService orderCarInfoService;
    @Autowired
    private OssService ossService;
    @Autowired
    private MonthCarService monthCarService;
    @Autowired
    private OrderPayService orderPayService;
    @Autowired
    private FenMiaoService fenMiaoService;
    @Autowired
    private ManageService manageService;
    @Autowired
    private SendService sendService;
    @Autowired
    private NoplateExitService noplateExitService;

    @Override
    public FmResponse queryFee(ParkingRequest request) {
        FmResponse response = new FmResponse();
        //根据parkcode查找车场
        String parkCode = request.getParking_id();
        ObjectResponse<Park> parkObjectResponse = parkService.findByParkCode(parkCode);
        if (!ResultTools.isSuccess(parkObjectResponse)) {
            response.setStatus(0);
            response.setMessage("parkcode error");
            return response;
        }

        //根据车牌号和车场编号找到对应的订单信息
        ObjectResponse<OrderInfo> inPark = null;
        // A spelled plate is used only when no record_id is given. It also overwrites plate_num,
        // so the fee query and the response below use the spelled plate as well.
        if (StringUtils.isEmpty(request.getRecord_id()) && StringUtils.isNotEmpty(request.getSpell_plate_num())) {
            request.setPlate_num(request.getSpell_plate_num());
            inPark = orderService.findInPark(request.getSpell_plate_num(), parkObjectResponse.getData().getParkCode());
            if (!ResultTools.isSuccess(inPark)) {
                response.setStatus(0);
                response.setMessage("not find order");
                return response;
            }
        } else {
            inPark = orderService.findInPark(request.getPlate_num(), parkObjectResponse.getData().getParkCode());
            if (!ResultTools.isSuccess(inPark)){
                response.setStatus(0);
                response.setMessage("not find order");
                return response;
            }
        }
        // The order found here supplies only the park id and order number for savePayRecord; the
        // fee itself is looked up again by record_id and plate.
        OrderInfo orderInfo = inPark.getData();
        // 查找车场信息
        Park park = parkObjectResponse.getData();

        // 远程调用查询订单费用
        QueryOrderFeeRequest queryOrderFeeRequest = new QueryOrderFeeRequest();
        // record_id may be empty; the fee service then has to match by park code and plate alone.
        queryOrderFeeRequest.setOrderNum(request.getRecord_id());
        queryOrderFeeRequest.setParkCode(parkCode);
        queryOrderFeeRequest.setPlateNum(request.getPlate_num());
        ObjectResponse<QueryOrderFeeResponse> objectResponse = queryOrderFeeService.queryOrderFee(queryOrderFeeRequest);
        logger.info("返回结果{}", DataChangeTools.bean2gson(objectResponse));
        if (ResultTools.isSuccess(objectResponse)) {
            QueryOrderFeeResponse result = objectResponse.getData();

            Double discountPrice = ToolsUtil.parseDouble(result.getDiscountPrice());
            Double unPayPrice = ToolsUtil.parseDouble(result.getUnpayPrice());
            Double totalAmount = ToolsUtil.parseDouble(result.getTotalAmount());
            //组装data
            ParkingResponse data = new ParkingResponse();
            data.setParking_id(parkCode);
            data.setPlate_num(request.getPlate_num());

            // secondToDate accepts both seconds and milliseconds, so the enter time and
            // System.currentTimeMillis() go through the same formatter.
            data.setIn_time(secondToDate(result.getEnterTime()));
            data.setQuery_time(secondToDate(System.currentTimeMillis()));
            data.setStop_time_total(result.getParkTime().intValue());
            // The unpaid price is scaled by 100 for the platform, e.g. 12.5 becomes 1250.0;
            // payResult divides real_charge by 100 to undo this.
            data.setPay_charge(unPayPrice*100);
            ObjectResponse<OrderCarInfo> record = orderCarInfoService.getCarInfo(result.getOrderNum(), park.getId());
            if (ResultTools.isSuccess(record)){
                data.setIn_image(ossService.getImageUrl(record.getData().getEnterImage()));
            }
            //生成交易流水
            String tradeNo = CodeTools.GenerateTradeNo();
            // The branch is chosen by the total amount, not by the unpaid amount. A positive total
            // gets a pending payment record and an order_no even if discounts cover the price.
            if (totalAmount > 0.0){
                // Java string concatenation turns a null passageway_id into the text null, so an
                // order_no built here always contains # and splits into two parts in payResult.
                data.setOrder_no(tradeNo + "#" + request.getPassageway_id());
                // The fee result's pay time goes in as lastPayTime and its query time as payTime;
                // savePayRecord multiplies the latter by 1000, so it must be in seconds.
                savePayRecord(tradeNo, orderInfo, unPayPrice, discountPrice, result.getPayTime(), result.getQueryTime(),null);
            } else {
                // With no charge, pay_charge is forced to 0.0 to replace the scaled unpaid value
                // set above.
                data.setPay_charge(0.0);
                //临拍抬杆
                if (request.getPlate_num().startsWith("临")){
                    // A no-plate car with nothing to pay has its gate opened on a pool thread, so
                    // the response does not wait for the exit call and its result is only logged.
                    ThreadUtil.execute(()->noplateOpen(parkCode,request.getPassageway_id(),request.getPlate_num()));
                }
            }

            response.setData(DataChangeTools.bean2gson(data));
            return response;
        }
        response.setMessage("请求失败");
        response.setStatus(0);
        return response;
    }

    /**
     * Asks the no-plate exit service to release a car at the given channel, stamping the exit time
     * in seconds (milliseconds divided by 1000), and logs request and response.
     */
    private ObjectResponse noplateOpen(String parkCode, String channelId, String plateNum){
        NoplateExitRequest noplateExitRequest = new NoplateExitRequest();
        noplateExitRequest.setParkCode(parkCode);
        noplateExitRequest.setChannelId(channelId);
        noplateExitRequest.setPlateNum(plateNum);
        noplateExitRequest.setExitTime(System.currentTimeMillis()/1000);
        ObjectResponse objectResponse = noplateExitService.noplateExit(noplateExitRequest);
        logger.info("<出口扫码支付>开闸成功,参数=[{}],响应=[{}]", JsonTools.toString(noplateExitRequest), JsonTools.toString(objectResponse));
        return objectResponse;
    }

    /**
     * Adds up the positive amounts and positive minutes of the deduction details; zero or negative
     * entries are skipped. For amounts 2.5, -1 and 3 the map holds totalMoney 5.5. A null or empty
     * list gives null instead of a map of zeros.
     */
    private Map<String, Object> dealDiscount(List<QueryFeeRequest.DeductionDetail> deductionDetails) {
        if (deductionDetails == null || deductionDetails.size() == 0) {
            return null;
        }
        Map<String, Object> retMap = new HashMap<>();
        Double totalMoney = 0.0;
        Integer totalMinutes = 0;
        for (QueryFeeRequest.DeductionDetail deductionDetail : deductionDetails) {
            double amount = deductionDetail.getAmount();
            int minutes = deductionDetail.getMinutes();
            if (amount > 0) {
                totalMoney = totalMoney + amount;
            }
            if (minutes > 0) {
                totalMinutes = totalMinutes + minutes;
            }
        }
        retMap.put("totalMoney", totalMoney);
        retMap.put("totalMinutes", totalMinutes);
        return retMap;
    }

    /**
     * Writes a payment record with status 1, which payResult looks up later by park id, order
     * number and trade number. The total is unPayPrice plus discountPrice, e.g. 8.0 and 2.0 are
     * stored as the text 10.0. payTime is in seconds and turned into payDate by multiplying by
     * 1000.
     */
    private void savePayRecord(String tradeNo, OrderInfo orderInfo, double unPayPrice, double discountPrice, Long lastPayTime, Long payTime, String passageway_id) {
        OrderPay orderPay = new OrderPay();
        orderPay.setParkId(orderInfo.getParkId());
        orderPay.setTradeNo(tradeNo);
        orderPay.setOrderNum(orderInfo.getOrderNum());
        orderPay.setPayStatus(1);
        orderPay.setTotalPrice(String.valueOf(unPayPrice + discountPrice));
        orderPay.setDiscountPrice(String.valueOf(discountPrice));
        orderPay.setPaidPrice(String.valueOf(unPayPrice));
        orderPay.setLastPayTime(lastPayTime);
        orderPay.setPayTime(payTime);
        orderPay.setPayDate(new Date(payTime*1000));
        // The channel is stored only when one is given, which getPassageWayInfo does and queryFee
        // does not.
        if (StringUtils.isNotEmpty(passageway_id)){
            orderPay.setChannelId(passageway_id);
        }
        orderPayService.addOrderPay(orderPay);
    }


    //支付结果通知
    @Override
    public FmResponse payResult(ParkingRequest request) {
        FmResponse response = new FmResponse();
        try {
            // 根据parking_id查询车场
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(request.getParking_id());
            if (!ResultTools.isSuccess(byParkCode)){
                response.setStatus(0);
                response.setMessage("parkcode error");
                return response;
            }
            //订单号分拆处理
            String[] split = request.getOrder_no().split("#");
            //查询待支付的缴费流水记录
            OrderPay orderPay = new OrderPay();
            orderPay.setParkId(byParkCode.getData().getId());
            orderPay.setOrderNum(request.getRecord_id());
            orderPay.setTradeNo(split[0]);
            // Only records still in status 1 match, so a second notice for the same trade finds
            // nothing and is answered as a repeated notice.
            orderPay.setPayStatus(1);
            ObjectResponse<OrderPay> order = orderPayService.findOne(orderPay);
            if (!ResultTools.isSuccess(order)){
                logger.info("未查询到交易记录，重复通知啦，参数：{}",request);
                response.setMessage("未查询到交易记录，重复通知啦,参数：{}");
                response.setStatus(0);
                return response;
            }
            orderPay.setPayStatus(2);
            // Pay way 2 is chosen for types containing 微信 and 3 for 支付宝; any other type leaves the
            // pay way unset.
            if (request.getPay_type().contains("微信")){
                orderPay.setPayWay(2);
            }else if(request.getPay_type().contains("支付宝")){
                orderPay.setPayWay(3);
            }
            // real_charge arrives scaled by 100, e.g. "1250" gives 12.5.
            Double realCharge = Double.valueOf (request.getReal_charge())/100;
            orderPay.setPaidPrice(String.valueOf(realCharge));
            orderPay.setPayStatus(2);
            orderPay.setPayChannel(5);
            orderPay.setPayTerminal("分秒云平台");
            //修改支付记录
            ObjectResponse objectResponse = orderPayService.modifyOrderPay(orderPay);
            if (!ResultTools.isSuccess(objectResponse)){
                response.setStatus(0);
                response.setMessage("error");
                return response;
            }
            //出纸码支付临拍抬杆
            if (split.length > 1 || request.getPlate_num().startsWith("临")){
                NoplateExitRequest noplateExitRequest = new NoplateExitRequest();
                noplateExitRequest.setParkCode(byParkCode.getData().getParkCode());
                noplateExitRequest.setChannelId(split.length > 1 ? split[1] : null);
                noplateExitRequest.setPlateNum(request.getPlate_num());
                noplateExitRequest.setExitTime(System.currentTimeMillis()/1000);
                noplateExitRequest.setOrderNum(request.getRecord_id());
                OrderPay orderPayPara = new OrderPay();
                orderPayPara.setParkId(byParkCode.getData().getId());
                orderPayPara.setTradeNo(split[0]);
                // The record is fetched again by park and trade number alone, to get the id that
                // the prepayment send needs; it is expected to exist after the update above.
                ObjectResponse<OrderPay> orderPayResponse = orderPayService.findOne(orderPayPara);
                //下发预缴费
                SendRequest sendRequest = new SendRequest();
                sendRequest.setParkId(byParkCode.getData().getId());
                sendRequest.setServiceId(orderPayResponse.getData().getId());
                sendRequest.setServiceType(DownServiceEnum.预缴费.getServiceType());
                // The prepayment is sent down before the gate is opened; the results of both calls
                // are only logged and never change the response.
                ObjectResponse send = sendService.send(sendRequest);
                logger.info("<分秒云> 出口扫码支付下发预缴费，参数:{},返回:{}", sendRequest, send);
                ObjectResponse noplateExitResponse = noplateExitService.noplateExit(noplateExitRequest);
                logger.info("<分秒云> 出口开闸返回结果：{}车牌号：{}",DataChangeTools.bean2gson(noplateExitResponse),request.getPlate_num());

            }
        }catch (Exception e){
            response.setStatus(0);
            response.setMessage("修改订单状态异常");
            return response;
        }

        response.setMessage("success");
        return response;
    }

    /*
        下发线上白名单
     */
    @Override
    public FmResponse releasewhite(ParkingRequest request) {
        FmResponse response = new FmResponse();
        try {
            List<FmWhiteRequest> list = request.getData();
            // 根据parking_id查询
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(request.getParking_id());
            if (!ResultTools.isSuccess(byParkCode)){
                response.setStatus(0);
                response.setMessage("车场编号错误");
                return response;
            }
            Park park = byParkCode.getData();
            for (FmWhiteRequest fmWhiteRequest : list) {
                MonthInfo monthInfo=new MonthInfo ();
                // A fresh MonthInfo per entry keeps fields from being carried over between plates.
                monthInfo = new MonthInfo ();
                monthInfo.setParkId (Math.toIntExact (park.getId ()));
                monthInfo.setCardProperty(1);
                SimpleDateFormat sf = new SimpleDateFormat ("yyyy-MM-dd");
                Date start_time = sf.parse(fmWhiteRequest.getStart_time());
                Date end_time = sf.parse(fmWhiteRequest.getEnd_time());

                monthInfo.setMainPlate(fmWhiteRequest.getPlate_num());
                monthInfo.setStartTime (start_time);
                monthInfo.setEndTime (end_time);
                ObjectResponse objectResponse = fenMiaoService.addMonth (monthInfo);
                if (!ResultTools.isSuccess(objectResponse)){
                    response.setStatus(0);
                    response.setMessage("线上白名单下发失败");
                    return response;
                }
            }
        }catch (Exception e){
            response.setStatus(0);
            response.setMessage("线上白名单下发失败");
            e.printStackTrace();
            return response;
        }

        response.setMessage("success");
        return response;
    }

    /*
        线上白名单删除
     */
    @Override
    public FmResponse deletewhite(ParkingRequest request) {
        FmResponse response = new FmResponse();
        try {
            // 根据parking_id查询
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(request.getParking_id());
            if (!ResultTools.isSuccess(byParkCode)) {
                response.setStatus(0);
                response.setMessage("车场编号错误");
                return response;
            }
            //通过车牌和parkId获取monthCarInfo
            ObjectResponse<MonthInfo> validMonthCar = monthCarService.getValidMonthCar(byParkCode.getData().getId(), request.getPlate_num());
            if (!ResultTools.isSuccess(validMonthCar)) {
                response.setStatus(0);
                response.setMessage("没有找到该车牌号的白名单信息");
                return response;
            }
            MonthInfo data = validMonthCar.getData();
            ObjectResponse objectResponse = fenMiaoService.delMonth(data);
            if (!ResultTools.isSuccess(objectResponse)) {
                response.setStatus(0);
                response.setMessage("线上白名单删除失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus(0);
            response.setMessage("线上白名单删除失败");
        }

        return response;
    }

    @Override
    public FmResponse releaseblack(ParkingRequest request) {
        FmResponse response = new FmResponse();
        try {
            List<FmWhiteRequest> list = request.getData();
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(request.getParking_id());
            if (!ResultTools.isSuccess(byParkCode)){
                response.setStatus(0);
                response.setMessage("车场编号错误");
                return response;
            }
            for (FmWhiteRequest fmWhiteRequest : list) {
                ObjectResponse objectResponse = fenMiaoService.addBlack(byParkCode.getData().getId(), fmWhiteRequest.getPlate_num(), fmWhiteRequest.getStart_time(), fmWhiteRequest.getEnd_time());
                if (!ResultTools.isSuccess(objectResponse)){
                    response.setStatus(0);
                    response.setMessage("线上黑名单下发失败");
                    return response;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            response.setStatus(0);
            response.setMessage("线上黑名单下发失败");
            return response;
        }
        response.setMessage("success");
        return response;
    }


    @Override
    public FmResponse delblack(ParkingRequest request) {
        FmResponse response = new FmResponse();
        try {
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(request.getParking_id());
            if (!ResultTools.isSuccess(byParkCode)){
                response.setStatus(0);
                response.setMessage("车场编号错误");
                return response;
            }
            ObjectResponse objectResponse = fenMiaoService.delBlack(byParkCode.getData().getId(), request.getPlate_num());
            if (!ResultTools.isSuccess(objectResponse)){
                response.setStatus(0);
                response.setMessage("线上黑名单删除失败");
                return response;
            }
        }catch (Exception e){
            e.printStackTrace();
            response.setStatus(0);
            response.setMessage("线上黑名单删除失败");
            return response;
        }
        response.setMessage("success");
        return response;
    }

    @Override
    public FmResponse switchgate(ParkingRequest request) {
        FmResponse response = new FmResponse();
        try {
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(request.getParking_id());
            if (!ResultTools.isSuccess(byParkCode)){
                response.setStatus(0);
                response.setMessage("车场编号错误");
                return response;
            }
            //获取车道列表
            int recordType = 0;
            // The aisle lists are fetched by parking_id as received, not by the code of the park
            // found above.
            ObjectResponse<List<AisleDto>> aisleList = parkService.getAisleList(request.getParking_id(), 1);
            List<AisleDto> data = aisleList.getData();
            for (int i = 0;i<data.size();i++){
                AisleDto aisleDto = data.get(i);
                if (request.getLane_id().equals(aisleDto.getAisleCode())){
                    recordType = 1;
                }
            }
            if (recordType==0){
                ObjectResponse<List<AisleDto>> aisleList1 = parkService.getAisleList(request.getParking_id(), 2);
                List<AisleDto> data1 = aisleList1.getData();
                for (int i = 0;i<data1.size();i++){
                    AisleDto aisleDto = data1.get(i);
                    if (request.getLane_id().equals(aisleDto.getAisleCode())){
                        recordType = 2;
                    }
                }
            }
            if (recordType==0){
                response.setStatus(0);
                response.setMessage("通道编号错误");
                return response;
            }
            // operation_type 0 opens and 1 closes; any other value does nothing and still returns
            // the plain response. The brake call results are not checked.
            if(request.getOperation_type()==0){
                //开闸
                OpenBrakeRequest openBrakeRequest = new OpenBrakeRequest();
                openBrakeRequest.setParkCode(request.getParking_id());
                openBrakeRequest.setAisleCode(request.getLane_id());
                openBrakeRequest .setRecordType(recordType);
                // Reason type 99 is sent with every open made through this callback.
                openBrakeRequest.setReasonType(99);
                manageService.requestOpenBrake(openBrakeRequest);
            }else if(request.getOperation_type()==1){
                //关闸
                CloseBrakeRequest closeBrakeRequest = new CloseBrakeRequest();
                closeBrakeRequest.setParkCode(request.getParking_id());
                closeBrakeRequest.setAisleCode(request.getLane_id());
                closeBrakeRequest.setRecordType(recordType);
                manageService.requestCloseBrake(closeBrakeRequest);
            }
        }catch (Exception e){
            e.printStackTrace();
            response.setStatus(0);
            response.setMessage("控制开关闸失败");
        }
        return response;
    }

    /*
        使用优惠券
     */
    @Override
    public FmResponse releasediscount(ParkingRequest request) {
        FmResponse response = new FmResponse();
        // 找到相对应停车场
        Park park = parkService.findByParkCode(request.getParking_id()).getData();
        if (Objects.isNull(park)) {
            response.setMessage("车场编号错误");
            response.setData(DataChangeTools.bean2gson(new FreeResponse()));
            return response;
        }
        // The order is looked up by the raw parking_id, which is also the code the park was found
        // by.
        OrderInfo order = orderService.findInPark(request.getPlate_num(), request.getParking_id()).getData();
        if (Objects.isNull(order)){
            response.setMessage("车辆未入场");
            response.setData(DataChangeTools.bean2gson(new FreeResponse()));
            return response;
        }
        ObjectResponse discountNos = orderDiscountService.findDiscountNos(request.getCoupon_code(), park.getId());
        // Code 200 from findDiscountNos means the coupon number is already recorded for this park,
        // so the same coupon is not applied twice.
        if (discountNos.getCode().equals("200")){
            response.setMessage("重复减免");
            response.setData(DataChangeTools.bean2gson(new FreeResponse(secondToDate(order.getEnterTime()))));
            return response;
        }
        OrderDiscount orderDis = new OrderDiscount();
        orderDis.setParkId(park.getId());
        orderDis.setOrderNum(order.getOrderNum());
        // The coupon code serves as both trade number and discount number, and is the key that the
        // duplicate check above searches.
        orderDis.setTradeNo(request.getCoupon_code());
        orderDis.setDiscountNo(request.getCoupon_code());
        // Mode 1 takes off time and stores position unchanged; mode 2 takes off money and divides
        // position by 100, e.g. "500" gives "5.0"; mode 3 is a full waiver with no amount. Any
        // other mode leaves name, type and amount unset.
        if ("1".equals(request.getCoupon_modeId())) {
            orderDis.setDiscountName("减时长");
            orderDis.setType(2);
            orderDis.setAmount(request.getPosition());
        }else if ("2".equals(request.getCoupon_modeId())) {
            orderDis.setDiscountName("减金额");
            orderDis.setType(3);
            if (StringUtil.isNotEmpty(request.getPosition())) {
                orderDis.setAmount(String.valueOf(Double.valueOf(request.getPosition())/100));
            }
        }else if ("3".equals(request.getCoupon_modeId())) {
            orderDis.setDiscountName("全免券");
            orderDis.setType(1);
        }
        // From 2 marks discounts created through this callback.
        orderDis.setFrom(2);
        SimpleDateFormat sf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        orderDis.setSendTime(sf.format(new Date()));
        orderDis.setPlateNum(request.getPlate_num());
        ObjectResponse objectResponse = orderDiscountService.addDiscount(orderDis);
        if (objectResponse.getCode().equals("200")){
            response.setMessage("优惠券下发成功");
            response.setData(DataChangeTools.bean2gson(new FreeResponse(secondToDate(order.getEnterTime()))));
        }else {
            response.setMessage("调用停车场系统失败，对应场站为(" + park.getParkName() + ")");
            response.setData(DataChangeTools.bean2gson(new FreeResponse()));
        }
        return response;
    }

    /*
    获取通道信息
     */
    @Override
    public FmResponse getPassageWayInfo(ParkingRequest request) {
        FmResponse response = new FmResponse();
        try {
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(request.getParking_id());
            if (!ResultTools.isSuccess(byParkCode)) {
                response.setStatus(0);
                response.setMessage("车场编号错误");
                return response;
            }
            Park data = byParkCode.getData();
            QueryOrderFeeRequest queryOrderFeeRequest = new QueryOrderFeeRequest();
            if (StringUtils.isNotEmpty(request.getRecord_id())) {
                queryOrderFeeRequest.setOrderNum(request.getRecord_id());
            }
            if (StringUtils.isNotEmpty(request.getPlate_num())) {
                queryOrderFeeRequest.setPlateNum(request.getPlate_num());
            }
            if (StringUtils.isNotEmpty(request.getPassageway_id())){
                queryOrderFeeRequest.setChannelId(request.getPassageway_id());
            }
            queryOrderFeeRequest.setParkCode(data.getParkCode());
            ObjectResponse<QueryOrderFeeResponse> objectResponse = queryOrderFeeService.queryOrderFee(queryOrderFeeRequest);
            Map<String,String> map = new HashMap<>();
            if (ResultTools.isSuccess(objectResponse)){
                QueryOrderFeeResponse result = objectResponse.getData();
                Double discountPrice = ToolsUtil.parseDouble(result.getDiscountPrice());
                Double unPayPrice = ToolsUtil.parseDouble(result.getUnpayPrice());
                Double totalAmount = ToolsUtil.parseDouble(result.getTotalAmount());
                // The scaled charge is cut to an int, e.g. 12.345 gives 1234.5 and is sent as
                // 1234.
                Double payCharge = Double.valueOf(unPayPrice) * 100;
                map.put("pay_charge",String.valueOf(payCharge.intValue()));
                // Park time is divided by 60 before it is returned as stop_time_total.
                map.put("stop_time_total",String.valueOf((result.getParkTime()/60)));
                //生成交易流水
                String tradeNo = CodeTools.GenerateTradeNo();
                if (totalAmount > 0.0){
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setParkId(data.getId());
                    orderInfo.setOrderNum(result.getOrderNum());
                    savePayRecord(tradeNo, orderInfo, unPayPrice, discountPrice, result.getPayTime(), result.getQueryTime(),request.getPassageway_id());
                }
                // order_no is returned even when no payment record was saved; a payResult for such
                // a number finds no pending record.
                map.put("order_no",tradeNo+"#"+request.getPassageway_id());
                map.put("parking_id",request.getParking_id());
                map.put("plate_num",result.getPlateNum());
                response.setData(map);
            }
        }catch (Exception e){
            e.printStackTrace();
            response.setStatus(0);
            response.setMessage("获取通道信息失败");
            return response;
        }
        response.setMessage("success");
        return response;
    }

    /**
     * Parses a sample whitelist JSON array into FmWhiteRequest objects and prints how many there
     * are.
     */
    public static void main(String[] args) {
        String json = "[{\"end_time\":\"2020-09-11\",\"plate_num\":\"豫A12345\",\"start_time\":\"2020-01-11\"}]";
        List<FmWhiteRequest> lists = DataChangeTools.gson2List(json,FmWhiteRequest.class);
        System.out.println(lists.size());
    }


    /**
     * 秒转换成-时间
     *
     * @param second 时间戳
     * @return 日期
     */
    private String secondToDate(long second) {
        Calendar calendar = Calendar.getInstance();
        if(String.valueOf(second).length() > 10) {
            calendar.setTimeInMillis(second);
        } else {
            calendar.setTimeInMillis(second * 1000L);
        }
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
