/*
 * Exposes signed POST endpoints under /php through which an outside caller reaches device,
 * parking-configuration, invoice, payment, messaging and parking-order services. Most handlers
 * follow the same sequence: verifySign on the raw ApiBaseRequest, DataChangeTools.convert2bean to
 * turn its bizContent into a typed request, Validator.validate on that bean, and then a delegated
 * call whose ObjectResponse is returned unchanged. A validation failure yields an error response
 * with code "400". The parking-configuration handler does not validate, and the fee test passes
 * bizContent on without converting it. The handlers share no mutable state, so they can be called
 * in any order.
 */
package com.ellerix.api.controller.php;

import com.ellerix.api.InvoiceApi;
import com.ellerix.api.controller.ThirdBaseController;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.center.CenterRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.request.php.ModifyCarRequest;
import com.ellerix.api.domain.request.php.RecognizeRequest;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.api.service.rpc.SendServiceImpl;
import com.ellerix.api.service.rpc.service.PhpService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkDeviceService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.validator.Validator;
import com.ellerix.datacenter.api.BizOperService;
import com.ellerix.datacenter.api.ConfigLssueService;
import com.ellerix.datacenter.api.SendService;
import com.ellerix.datacenter.api.request.BizBatchSendRequest;
import com.ellerix.datacenter.api.request.BizComparisonRequest;
import com.ellerix.datacenter.api.request.LssueRequest;
import com.ellerix.datacenter.api.request.SendRequest;
import com.ellerix.paycenter.api.IPayCenterService;
import com.ellerix.paycenter.domain.normalpay.request.UnifiedOrderRequest;
import com.ellerix.paycenter.domain.normalpay.response.UnifiedOrderResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/php")
public class PhpController extends ThirdBaseController {

	@Autowired
	private SendService sendService;

	@Autowired
	private PhpService phpService;

	/**
	 * Concrete rpc sender used only by /third-send, while the SendService interface above serves
	 * /down-send with the same request type.
	 */
	@Autowired
	private SendServiceImpl thirdSendService;

	@Autowired
	private IPayCenterService iPayCenterService;

	@Autowired
	private InvoiceApi invoiceApi;

	@Autowired
	private ParkService parkService;

	@Autowired
	private BizOperService bizOperService;

	@Autowired
	private OrderService orderService;

	@Autowired
	private ParkDeviceService parkDeviceService;

	@Autowired
	private ConfigLssueService configLssueService;

	/**
	 * 云平台通知设备更改
	 */
	@PostMapping("/change-notice")
	public ObjectResponse changeNotice(@RequestBody ApiBaseRequest apiBaseRequest) throws Exception{
		// The envelope goes to verifySign before bizContent is parsed or any service is called;
		// every handler in this class opens with this step.
		verifySign(apiBaseRequest);
		CenterRequest centerRequest = DataChangeTools
				.convert2bean(apiBaseRequest.getBizContent(), CenterRequest.class);
		if (Validator.validate(centerRequest)) {
			// Only the device code and park id from the validated request reach the device
			// service, and its response is passed back as it is.
			return parkDeviceService.operation(centerRequest.getDeviceCode(), centerRequest.getParkId());
		} else {
			return ResponseUtils.returnErrorResponse("400");
		}
	}

	/**
	 * 云平台车场配置下发
	 */
	@PostMapping("/parkconf-lssue")
	public ObjectResponse parkconfLssue(@RequestBody ApiBaseRequest apiBaseRequest) throws Exception{
		verifySign(apiBaseRequest);
		LssueRequest lssueRequest = DataChangeTools
				.convert2bean(apiBaseRequest.getBizContent(), LssueRequest.class);
		// No Validator call is made here, and the reply is a fixed "200" success whenever Lssue
		// returns without throwing, whatever it did.
		configLssueService.Lssue(lssueRequest);
		return ResponseUtils.returnSuccessResponse("200");
	}

	/**
	 * php端 开具电子发票
	 */
	@PostMapping("/opening-invoice")
	public ObjectResponse openingInvoice(@RequestBody ApiBaseRequest apiBaseRequest) throws Exception {
		verifySign(apiBaseRequest);
		BlueInvoiceRequest blueInvoiceRequest = DataChangeTools
				.convert2bean(apiBaseRequest.getBizContent(), BlueInvoiceRequest.class);
		if (Validator.validate(blueInvoiceRequest)) {
			// Source 2 is stamped after validation and overwrites any value the caller sent, so
			// every invoice opened through this path carries that source.
			blueInvoiceRequest.setSource(2);
			ObjectResponse objectResponse =  invoiceApi.blueInvoice(blueInvoiceRequest);
			return objectResponse ;
		} else {
			return ResponseUtils.returnErrorResponse("400");
		}
	}

	@PostMapping("/get-buyertitle")
	public ObjectResponse getBuyertitle(@RequestBody ApiBaseRequest apiBaseRequest) throws Exception {
		verifySign(apiBaseRequest);
		SearchMerchantRequest searchMerchantRequest = DataChangeTools
				.convert2bean(apiBaseRequest.getBizContent(), SearchMerchantRequest.class);
		if (Validator.validate(searchMerchantRequest)) {
			// The merchant list from the invoice API is returned without filtering or reshaping.
			ObjectResponse<List<SearchMerchantResponse>> listObjectResponse = invoiceApi.searchMerchant(searchMerchantRequest);
			return listObjectResponse;
		} else {
			return ResponseUtils.returnErrorResponse("400");
		}
	}

	@PostMapping("/onlince-pay")
	public ObjectResponse onlincePay(@RequestBody ApiBaseRequest apiBaseRequest) throws Exception {
		verifySign(apiBaseRequest);
		UnifiedOrderRequest unifiedOrderRequest = DataChangeTools
				.convert2bean(apiBaseRequest.getBizContent(), UnifiedOrderRequest.class);
		// The park is looked up before validation, because its parkCode is needed on the order; an
		// unsuccessful lookup returns "404" and the pay center is never called.
		ObjectResponse<Park> byParkId = parkService.findByParkId(unifiedOrderRequest.getParkId());
		if (!ResultTools.isSuccess(byParkId)) {
			return ResponseUtils.returnErrorResponse("404");
		}
		// productInfo, parkCode and pid are filled in on the server before validation, so the
		// validator sees them set even when the caller omitted them, and any caller values for
		// them are replaced.
		unifiedOrderRequest.setProductInfo("服务商在线支付");
		unifiedOrderRequest.setParkCode(byParkId.getData().getParkCode());
		unifiedOrderRequest.setPid("P003");
		if (Validator.validate(unifiedOrderRequest)) {
			// Error codes trace as follows: a park lookup failure gives 404, a bean that fails
			// validation gives 400, and a failed unified order gives 500.
			ObjectResponse<UnifiedOrderResponse> unifiedOrderResponse = iPayCenterService.doUnifiedOrder(unifiedOrderRequest);
			if (ResultTools.isSuccess(unifiedOrderResponse)) {
				// Only payInfo from the pay center goes back to the caller, wrapped as a
				// single-entry map under the key "form".
				Map<String, String> map = new HashMap<>();
				map.put("form", unifiedOrderResponse.getData().getPayInfo());
				return ResponseUtils.returnSuccessResponse(map);
			} else {
				return ResponseUtils.returnErrorResponse("500");
			}
		} else {
			return ResponseUtils.returnErrorResponse("400");
		}
	}
	
	@PostMapping("/down-send")
	public ObjectResponse sendSmsMsg(@RequestBody ApiBaseRequest apiBaseRequest) throws Exception {
		verifySign(apiBaseRequest);
		SendRequest sendRequest = DataChangeTools
				.convert2bean(apiBaseRequest.getBizContent(), SendRequest.class);
		if (Validator.validate(sendRequest)) {
			// Goes to the datacenter SendService; /third-send takes the same SendRequest to the
			// rpc SendServiceImpl instead.
			ObjectResponse objectResponse = sendService.send(sendRequest);
			return objectResponse;
		} else {
            return ResponseUtils.returnErrorResponse("400");
        }
	}

    @PostMapping("/third-send")
    public ObjectResponse send(@RequestBody ApiBaseRequest apiBaseRequest) throws Exception {
        verifySign(apiBaseRequest);
        SendRequest sendRequest = DataChangeTools
                .convert2bean(apiBaseRequest.getBizContent(), SendRequest.class);
        if (Validator.validate(sendRequest)) {
            // The rpc service's response is returned unchanged, with the same 400 rule on invalid
            // input as /down-send.
            ObjectResponse objectResponse = thirdSendService.send(sendRequest);
			return objectResponse;
        } else {
            return ResponseUtils.returnErrorResponse("400");
        }
    }

	@PostMapping("/test-fee")
	public ObjectResponse testFee(@RequestBody ApiBaseRequest apiBaseRequest) throws Exception {
		verifySign(apiBaseRequest);
		// The raw bizContent is handed to phpService.testFee with no bean conversion and no
		// validation.
		ObjectResponse objectResponse = phpService.testFee(apiBaseRequest.getBizContent());
		return objectResponse;
	}

    /**
     * 业务比较
     */
	@PostMapping("/biz/comparison")
	public ObjectResponse bizComparison(@RequestBody ApiBaseRequest apiBaseRequest){
		verifySign(apiBaseRequest);
		BizComparisonRequest bizComparisonRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(),BizComparisonRequest.class);
		if(!Validator.validate(bizComparisonRequest)){
			return ResponseUtils.returnErrorResponse("400");
		}
		// Both timestamps are cut to whole seconds before subtracting, so the printed time is
		// coarse. For example, start at 1999 ms gives 1 and end at 2001 ms gives 2, so 1 is
		// printed for 2 ms of work.
		long start=System.currentTimeMillis()/1000;
        ObjectResponse objectResponse = bizOperService.comparison(bizComparisonRequest);
		long end=System.currentTimeMillis()/1000;
        System.out.println("comparison用时："+(end-start));
        return objectResponse;
	}

	/**
	 * 批量下发
	 */
	@PostMapping("/biz/batch-send")
	public ObjectResponse bizBatchSend(@RequestBody ApiBaseRequest apiBaseRequest){
		verifySign(apiBaseRequest);
		BizBatchSendRequest bizBatchSendRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(),BizBatchSendRequest.class);
		if(!Validator.validate(bizBatchSendRequest)){
			return ResponseUtils.returnErrorResponse("400");
		}
		// Timed like the comparison call, in whole seconds truncated before subtraction, and
		// printed to standard output rather than a logger.
		long start=System.currentTimeMillis()/1000;
        ObjectResponse objectResponse = bizOperService.batchSend(bizBatchSendRequest);
		long end=System.currentTimeMillis()/1000;
        System.out.println("batch-send用时："+(end-start));
        return objectResponse;
	}

	/**
	 * 二次识别
	 */
	@PostMapping("/recognize")
	public ObjectResponse SecRecognize(@RequestBody ApiBaseRequest apiBaseRequest){
		verifySign(apiBaseRequest);

		RecognizeRequest recognizeRequest= DataChangeTools.convert2bean(apiBaseRequest.getBizContent(),RecognizeRequest.class);

		if(!Validator.validate(recognizeRequest)) {

			return ResponseUtils.returnErrorResponse("400");
		}
		// The four fields are passed by position, so their order (order number, plate,
		// reliability, car type) must match the checkSecRecognition parameters.
		String orderNum = recognizeRequest.getOrderNum();
		String newPlateNum = recognizeRequest.getNewPlateNum();
		int newReliability = recognizeRequest.getNewReliability();
		int newCarType = recognizeRequest.getNewCarType();
		ObjectResponse objectResponse = orderService.checkSecRecognition(orderNum, newPlateNum, newReliability,newCarType);
		return objectResponse;
	}

	/**
	 * 修改车牌及车辆类型
	 */
	@PostMapping("/modifyCar")
	public ObjectResponse modifyCar(@RequestBody ApiBaseRequest apiBaseRequest){
		verifySign(apiBaseRequest);
		ModifyCarRequest modifyCarRequest= DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), ModifyCarRequest.class);
		if(!Validator.validate(modifyCarRequest)){
			return ResponseUtils.returnErrorResponse("400");
		}
		// Same pattern as the recognize endpoint without the reliability value;
		// orderService.modifyCar's response is returned unchanged.
		String orderNum = modifyCarRequest.getOrderNum();
		String newPlateNum = modifyCarRequest.getNewPlateNum();
		int newCarType = modifyCarRequest.getNewCarType();
		ObjectResponse objectResponse = orderService.modifyCar(orderNum, newPlateNum,newCarType);
		return objectResponse;
	}
	
}
