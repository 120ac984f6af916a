/*
 * Pushes one park's events to a third-party HTTP endpoint: the list of entry and exit lanes, each
 * vehicle entry and exit, and the current free-space count after every entry or exit. Each public
 * push looks the park up through ParkService, fills a request object with snake-case fields, and
 * signs it with the lower-cased MD5 of a key followed by the park code. sendPost then posts the
 * JSON with the sign in a header. The key is the third party's secret key unless its params JSON
 * supplies a "key" value. The public pushes turn any exception into a "500" error response, while
 * the free-space push only prints its failures.
 */
package com.ellerix.api.service.open.push.impl.handle;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.util.StringUtil;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.fenmiao.FmEnterRequest;
import com.ellerix.api.domain.request.fenmiao.FmExitRequest;
import com.ellerix.api.domain.request.fenmiao.FmFreeRequest;
import com.ellerix.api.domain.request.fenmiao.FmLane;
import com.ellerix.api.domain.request.fenmiao.FmLaneRequest;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.api.service.rpc.OssServiceImpl;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.cloudcenter.domain.park.ParkInoutdevice;
import com.ellerix.commonbase.MD5encryptTool;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 分秒云
 */
@Service
public class FenMiaoHandle extends PushHandle {

    private static final Logger log = LoggerFactory.getLogger(FenMiaoHandle.class);
    /**
     * Path suffixes appended to the third party's push URL, so a push URL U gives U followed by
     * /uploadCarIn for entries; the four pushes each use one of them.
     */
    private String enterUrl = "/uploadCarIn";
    private String exitUrl = "/uploadCarOut";
    private String laneUrl = "/uploadLaneMessage";
    private String freeUrl = "/parkingSpace";

    @Autowired
    private OrderEnexService orderEnexService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private ParkService parkService;
    @Autowired
    private OssServiceImpl ossService;
    /**
     * Builds one lane list holding every entrance channel followed by every exit channel, copying
     * each device's code, name and type into an FmLane, then posts the list once for the whole
     * park.
     */
    @Override
    public ObjectResponse parkPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
       FmLaneRequest request=new FmLaneRequest();
        try {
            ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());

            ResponseUtils.notError(byParkId);
            Park park = byParkId.getData();

            // Channel type 1 is read first and type 2 second, so in the posted data all type 1
            // lanes come before all type 2 lanes.
            ObjectResponse<List<ParkInoutdevice>> channelin = parkService.getChannelByType(park.getId(), 1);

            List<ParkInoutdevice> inlist = channelin.getData();
            List<FmLane>list=new ArrayList<>();
            for(int i=0;i<inlist.size();i++){
                ParkInoutdevice parkInoutdevice = inlist.get(i);
                FmLane lane=new FmLane();
                lane.setLane_id(parkInoutdevice.getInandoutCode());
                lane.setLane_name(parkInoutdevice.getInandoutName());
                lane.setLane_type(parkInoutdevice.getInandoutType());
                list.add(lane);
            }

            ObjectResponse<List<ParkInoutdevice>> channelout = parkService.getChannelByType(park.getId(), 2);
            List<ParkInoutdevice> outlist = channelout.getData();
            for(int i=0;i<outlist.size();i++){
                ParkInoutdevice parkInoutdevice = outlist.get(i);
                FmLane lane=new FmLane();
                lane.setLane_id(parkInoutdevice.getInandoutCode());
                lane.setLane_name(parkInoutdevice.getInandoutName());
                lane.setLane_type(parkInoutdevice.getInandoutType());
                list.add(lane);
            }
            // Milliseconds since the epoch, as text, taken when the request is built.
            request.setTimestamp(String.valueOf(System.currentTimeMillis()));
            request.setData(list);
            request.setParking_id(park.getParkCode());
            String params = thirdInfo.getParams();
            String key = thirdInfo.getSecretKey();
            // Params, when non-empty, must parse as a JSON object with a "key" entry; its string
            // form replaces the secret key, and if the entry is absent the toString call on the
            // missing value throws and the push ends in the 500 branch.
            if (StringUtil.isNotEmpty(params)) {
                 Map maps = (Map) JSON.parse(params);
                 key = maps.get("key").toString();
            }
            // The signature covers only the key and the park code, not the body: key "k" with park
            // code "P1" signs as the lower-cased MD5 of "kP1".
            String sign= MD5encryptTool.getMD5(key+park.getParkCode()).toLowerCase();

            log.info("<分秒云> 车道信息推送 地址:{},参数：{}", thirdInfo.getPushUrl() + laneUrl, JSON.toJSONString(request));
            // The reply body is only logged; the method reports success whenever sendPost returns
            // without throwing, whatever the body says.
            String response = sendPost(thirdInfo.getPushUrl() + laneUrl, sign,JSON.toJSONString(request));
            log.info("<分秒云> 车道信息推送结果返回：{}", response);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseUtils.returnErrorResponse("500", e.getMessage());
        }

        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Loads the park and the order given by the service id within that park, formats the order's
     * entry time, attaches the image of its entry record, posts the entry and then pushes the
     * free-space count.
     */
    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        FmEnterRequest request=new FmEnterRequest();
        try {
            ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());

            ResponseUtils.notError(byParkId);
            Park park = byParkId.getData();
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setId(sendRequest.getServiceId());
            orderInfo.setParkId(sendRequest.getParkId());
            ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
            ResponseUtils.notError(byOrderInfo);
            OrderInfo orderInfoData = byOrderInfo.getData();
            request.setParking_id(park.getParkCode());
            request.setPlate_num(orderInfoData.getPlateNum());
            Long enterTime = orderInfoData.getEnterTime();
            Calendar calendar = Calendar.getInstance();
            // Entry time is held in seconds and scaled to milliseconds, so 1700 seconds becomes
            // 1700000 ms; the formatted string uses the JVM's default time zone.
            calendar.setTimeInMillis(enterTime *1000);
            Date date=calendar.getTime();
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            request.setIn_time(sf.format(date));
            // Record type 1 is requested here and type 2 in exitPush, each keyed by the order
            // number and park id; the record's image reference is turned into a URL by ossService.
            ObjectResponse<OrderEnexRecord> record = orderEnexService.getRecord(1,orderInfoData.getOrderNum(), park.getId());
            ResponseUtils.notError(record);
            OrderEnexRecord data = record.getData();
            request.setIn_image(ossService.getImageUrl(data.getImage()));
            // The same order number is sent as record_id by exitPush.
            request.setRecord_id(orderInfoData.getOrderNum());
            request.setTimestamp(String.valueOf(System.currentTimeMillis()));
            String params = thirdInfo.getParams();

            String key = thirdInfo.getSecretKey();
            if (StringUtil.isNotEmpty(params)) {
                Map maps = (Map) JSON.parse(params);
                key = maps.get("key").toString();
            }
            String sign = MD5encryptTool.getMD5(key + park.getParkCode()).toLowerCase();

            log.info("<分秒云> 入场推送 地址:{},参数：{}", thirdInfo.getPushUrl() + enterUrl, JSON.toJSONString(request));
            String  response = sendPost(thirdInfo.getPushUrl() + enterUrl, sign,JSON.toJSONString(request));
            log.info("<分秒云> 入场推送结果返回：{}", response);
            // Runs only after the entry post returned without throwing; its own failures are
            // swallowed inside pushFreeSpace, so they never change this method's result.
            pushFreeSpace(thirdInfo, park);

        } catch (Exception e) {
            e.printStackTrace();
            return ResponseUtils.returnErrorResponse("500", e.getMessage());
        }

        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Mirrors enterPush for departures: exit time instead of entry time, the type 2 record's
     * image, an optional charge, then the same free-space push.
     */
    @Override
    public ObjectResponse exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        FmExitRequest request=new FmExitRequest();
          try {


              ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
              ResponseUtils.notError(byParkId);
              Park park = byParkId.getData();
              OrderInfo orderInfo = new OrderInfo();
              orderInfo.setId(sendRequest.getServiceId());
              orderInfo.setParkId(sendRequest.getParkId());
              ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
              ResponseUtils.notError(byOrderInfo);
              OrderInfo orderInfoData = byOrderInfo.getData();
              request.setParking_id(park.getParkCode());
              request.setPlate_num(orderInfoData.getPlateNum());
              request.setRecord_id(orderInfoData.getOrderNum());

              Long exitTime = orderInfoData.getExitTime();
              Calendar calendar = Calendar.getInstance();
              // Exit time is also in seconds, scaled by 1000 and formatted in the default time
              // zone, e.g. 60 seconds becomes 60000 ms.
              calendar.setTimeInMillis(exitTime *1000);
              Date date=calendar.getTime();
              SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              request.setOut_time(sf.format(date));
              // Charge stays unset when the total price is null or empty; otherwise the price must
              // parse as a double, e.g. "12.50" gives 12.5, and a non-numeric price throws into
              // the 500 branch.
              if(StringUtil.isNotEmpty(orderInfoData.getTotalPrice())) {
                 request.setCharge(Double.valueOf(orderInfoData.getTotalPrice()));
              }
              ObjectResponse<OrderEnexRecord> record = orderEnexService.getRecord(2,orderInfoData.getOrderNum(), park.getId());
              ResponseUtils.notError(record);
              OrderEnexRecord data = record.getData();
              request.setOut_image(ossService.getImageUrl(data.getImage()));
              request.setTimestamp(String.valueOf(System.currentTimeMillis()));
              String params = thirdInfo.getParams();
              String key = thirdInfo.getSecretKey();
              if (StringUtil.isNotEmpty(params)) {
                  Map maps = (Map) JSON.parse(params);
                  key = maps.get("key").toString();
              }
              String sign = MD5encryptTool.getMD5(key + park.getParkCode()).toLowerCase();
              log.info("<分秒云> 出场推送 地址:{},参数：{}", thirdInfo.getPushUrl() + exitUrl, JSON.toJSONString(request));
              String response = sendPost(thirdInfo.getPushUrl() + exitUrl, sign, JSON.toJSONString(request));
              log.info("<分秒云> 出场推送结果返回：{}", response);
              // Called after the exit post so the count sent reflects the park once this exit has
              // been recorded in the lookup; a failure here does not turn the exit result into an
              // error.
              pushFreeSpace(thirdInfo, park);
          }catch (Exception e){
              e.printStackTrace();
              return ResponseUtils.returnErrorResponse("500", e.getMessage());
          }
        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Posts the park's free-space number in the total_count field, signed the same way as the
     * other pushes; it returns nothing and only prints exceptions, so callers cannot tell whether
     * the count reached the third party.
     */
    private void pushFreeSpace(ThirdInfo thirdInfo, Park park) {
        FmFreeRequest request=new FmFreeRequest();
        try {

            ObjectResponse<ParkFreespace> parkSpace = parkService.getParkSpace(park.getId());
            ResponseUtils.notError(parkSpace);
            request.setParking_id(park.getParkCode());
            request.setTimestamp(String.valueOf(System.currentTimeMillis()));
            // Uses getFreeSpace although the field is named total_count.
            request.setTotal_count(parkSpace.getData().getFreeSpace());
            String params = thirdInfo.getParams();
            String key = thirdInfo.getSecretKey();
            if (StringUtil.isNotEmpty(params)) {
                Map maps = (Map) JSON.parse(params);
                key = maps.get("key").toString();
            }
            String sign = MD5encryptTool.getMD5(key + park.getParkCode()).toLowerCase();
            log.info("<分秒云> 车位数量推送 地址:{},参数：{}", thirdInfo.getPushUrl() + freeUrl, JSON.toJSONString(request));
            String response = sendPost(thirdInfo.getPushUrl() + freeUrl,sign,JSON.toJSONString(request) );
            log.info("<分秒云> 车位数量推送结果返回：{}", response);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates a new default HTTP client for each call and closes it on exit through
     * try-with-resources. The body is sent as UTF-8 JSON with the sign as a request header, and
     * the whole response body is returned as text whatever the HTTP status code.
     */
    private static String sendPost(String url, String sign, String data) throws IOException {
        String responseContent = "";
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost postMethod =new HttpPost(url);
            postMethod.addHeader("Content-type", "application/json;charset=utf-8");
            postMethod.addHeader("sign",sign);
            postMethod.setEntity(new StringEntity(data, Charset.forName("UTF-8")));
            HttpResponse  response=httpClient.execute(postMethod);
            HttpEntity httpEntity = response.getEntity();
            // 使用默认的TEXT编码
            responseContent= EntityUtils.toString(httpEntity);
            // 消耗掉response
            EntityUtils.consume(httpEntity);
        } catch (IOException e) {
            // IO failures are printed and rethrown, so the calling push reaches its own catch
            // block instead of treating the call as done.
            e.printStackTrace();
            throw e;
        }
        return responseContent;
    }

}
