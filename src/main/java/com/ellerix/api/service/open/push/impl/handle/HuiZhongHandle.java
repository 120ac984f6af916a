/*
 * Pushes park details and vehicle entries to a third-party endpoint inside a signed and encrypted
 * envelope. parkPush and enterPush load the park, and for entries the order and its entry record,
 * through the injected services, fill a request bean and hand it to sendHz with a path suffix.
 * sendHz serializes the bean and signs and encrypts it with the credentials in HzParkConfig. It
 * then posts the envelope as JSON and maps the reply to a success or error response. The lookups
 * in the two pushes run outside any try block, so their exceptions reach the caller, whereas
 * failures inside sendHz become error responses.
 */
package com.ellerix.api.service.open.push.impl.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.common.config.HzParkConfig;
import com.ellerix.api.common.utils.AESUtil;
import com.ellerix.api.domain.ApiHzRequest;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.open.CreateHzRequest;
import com.ellerix.api.domain.request.open.EnterHzRequest;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.HttpTools;
import com.ellerix.commonbase.JsonTools;
import com.ellerix.commonbase.MD5encryptTool;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HuiZhongHandle extends PushHandle {

    private static final Logger log = LoggerFactory.getLogger(HuiZhongHandle.class);
    /**
     * Supplies the access key id (getUser) and the encryption key used by sendHz.
     */
    @Autowired
    private HzParkConfig hzParkConfig;
    @Autowired
    private OrderEnexService orderEnexService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private ParkService parkService;

    /**
     * Copies the park's address, region names, coordinates, entrance, exit and space counts,
     * phone, property and status into the creation request and posts it to /parkinglot/create.
     */
    @Override
    public ObjectResponse parkPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(byParkId);
        Park park = byParkId.getData();
        CreateHzRequest request = new CreateHzRequest();
        request.setAddress(park.getAddress());
        request.setCity(park.getCityName());
        request.setEntranceNum(park.getTotalEnter());
        request.setLatitude(park.getLat());
        request.setOrgName(park.getInstitutionName());
        request.setExitNum(park.getTotalExit());
        request.setParkCode(park.getParkCode());
        request.setLongitude(park.getLng());
        request.setParkName(park.getParkName());
        request.setPhone(park.getTelphone());
        request.setProinceName(park.getProvinceName());
        request.setRegion(park.getDistrictName());
        request.setParkingNum(park.getTotalPark());
        request.setState(park.getParkProperty());
        request.setStatus(park.getStatus());

        return sendHz(request,thirdInfo,"/parkinglot/create");
    }

    /**
     * Looks up the order by service id within the park and its type 1 record for that order
     * number; channelName carries the record's entry number, and enterTime is passed as stored on
     * the order, without conversion.
     */
    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(byParkId);
        Park park = byParkId.getData();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();
        ObjectResponse<OrderEnexRecord> orderEnexRecordObjectResponse = orderEnexService.getRecord(1,
                orderInfoData.getOrderNum(), park.getId());
        ResponseUtils.notError(orderEnexRecordObjectResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordObjectResponse.getData();
        EnterHzRequest enterRequest = new EnterHzRequest();
        enterRequest.setParkCode(park.getParkCode());
        enterRequest.setParkName(park.getParkName());
        enterRequest.setPlateNum(orderInfoData.getPlateNum());
        enterRequest.setCarType(orderInfoData.getCarType());
        enterRequest.setChannelName(orderEnexRecord.getEnterNo());
        enterRequest.setType(orderInfoData.getType());
        enterRequest.setOrderNum(orderInfoData.getOrderNum());
        enterRequest.setEnterTime(orderInfoData.getEnterTime());

        return sendHz(enterRequest,thirdInfo,"/parking/entrance");
    }


    /**
     * The bean's JSON is reparsed into a JSONObject and passed through
     * AESUtil.dictionariesSorting. The resulting string is MD5-hashed into the signature and
     * encrypted with AESUtil.encryptEcbMode under the configured key, so the signature and the
     * ciphertext come from the same text.
     */
    public ObjectResponse sendHz(Object requestData, ThirdInfo thirdInfo, String url) {
        ApiHzRequest apiHzRequest = new ApiHzRequest();
        try {
            String data = JsonTools.toString(requestData);
            data = AESUtil.dictionariesSorting(JSONObject.parseObject(data));
            apiHzRequest.setSignatureString(MD5encryptTool.getMD5(data));
            apiHzRequest.setAccessKeyId(hzParkConfig.getUser());
            // Milliseconds since the epoch, as text, at the moment of sending.
            apiHzRequest.setTimestamp(String.valueOf(System.currentTimeMillis()));
            apiHzRequest.setEncryptDataString(AESUtil.encryptEcbMode(data, hzParkConfig.getKey()));
            String paraJson = DataChangeTools.bean2gson(apiHzRequest);

            // The posted body is the envelope, not the raw bean; the push URL from ThirdInfo is
            // prefixed to the path the caller gives.
            String responseStr = HttpTools.postJson(thirdInfo.getPushUrl() + url, paraJson);
            log.info("<推送服务> serviceUrl[{}]，参数：{}，返回：{}",url, paraJson, responseStr);
            // A null reply, or one containing "<html>", is treated as an unreachable service and
            // reported as "408" with a message before any JSON parsing.
            if (responseStr==null||responseStr != null && responseStr.contains("<html>")) {
                return ResponseUtils.returnErrorResponse("408", "访问不到第三方服务");
            }
            Map maps = (Map) JSON.parse(responseStr);
            String returnCode = (String) maps.get("returnCode");
            // Only a returnCode string equal to "10001" counts as success; any other code gives a
            // "408" without a message, and a reply that is not a JSON object, or a code that is
            // not a string, ends in the 500 branch.
            if ("10001".equals(returnCode)) {
                return ResponseUtils.returnSuccessResponse();
            }
            return ResponseUtils.returnErrorResponse("408");
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseUtils.returnErrorResponse("500");
        }
    }
}
