/*
 * Builds a payment authorization link for a vehicle that is currently parked. It converts the
 * request's business content to a PayLinkRequest and reads the plate number. It finds that
 * vehicle's in-park order, then loads the park named by the order. It asks the authorization
 * service for a WeChat auth link that returns to the pay page for that plate. The link comes back
 * Base64-encoded under the key "authPayUrl". A failed lookup answers with a 404 code and a
 * message, and any exception gives a generic error.
 */
package com.ellerix.api.service.open.pull.impl;

import com.google.common.collect.Maps;
import com.ellerix.api.common.config.WxMpProperties;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.PayLinkRequest;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.Base64Tools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.paycenter.api.IAuthorizationService;

import java.net.URLEncoder;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthPayUrlServiceImpl  extends AbstractService implements RequestService{

    @Autowired
    private IAuthorizationService authorizationService;
    @Autowired
    private OrderService orderService;
    @Resource
    private ParkService parkService;
    @Resource
    private WxMpProperties wxMpProperties;

    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        try {
            PayLinkRequest payLinkRequest =
                    DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), PayLinkRequest.class);
            String plateNum = payLinkRequest.getPlateNum(); // 车牌号
            //根据车牌号在车场查询此车辆
            ObjectResponse<OrderInfo> inPark = orderService.findInPark(plateNum, null);
            // An unsuccessful in-park lookup is read as the vehicle not being on site, so later
            // steps only run with an order whose park id can be read.
            if (!ResultTools.isSuccess(inPark)) {
                logger.info("<查询场内车辆返回>{}", inPark);
                return ResultTools.fail(CodeConstantsEnum.ERROR_404.getCode(), "当前车辆不在场内");
            }
            OrderInfo orderInfo = inPark.getData();
            //查询车辆所在车场
            ObjectResponse<Park> parkObjectResponse = parkService.findByParkId(orderInfo.getParkId());
            Park park = parkObjectResponse.getData();
            // The plate is encoded for the query string. The whole URL is then encoded again on
            // the next line so it travels as a single parameter value of the auth link.
            String retUrl = wxMpProperties.getHost() + "/pay.html?platenum=" + URLEncoder.encode(plateNum, "utf-8");
            // The park code comes from the vehicle's own order, so the auth link is requested for
            // the park where the car actually is.
            ObjectResponse<String> authLink4Wx = authorizationService.getAuthLink4Wx(park.getParkCode(), URLEncoder.encode(retUrl, "utf-8"));
            if (!ResultTools.isSuccess(authLink4Wx)) {
                logger.info("<获取授权地址返回>{}", authLink4Wx);
                return ResultTools.fail(CodeConstantsEnum.ERROR_404.getCode(), "授权地址获取失败");
            }
            Map<String, String> params = Maps.newHashMap();
            // The link is Base64-encoded so it is returned as one plain string value, giving a
            // result map like {"authPayUrl": "<encoded link>"}.
            params.put("authPayUrl", Base64Tools.encode2String(authLink4Wx.getData()));
            return ResultTools.success(params);
        } catch (Exception e) {
            e.printStackTrace();
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
    }
}
