/*
 * Implements IGolden by sending signed POSTs to a remote invoicing service and by keeping the
 * local merchant, invoice, goods and trade tables in step with its replies and callbacks.
 * GoldenUtils builds each request from the configured app key and secret, and the path is appended
 * to the configured base URL. The intended sequence is as follows. registerMerchant sends a
 * registration, and its callback pushRegister records the result and creates the card template.
 * blueInvoice issues an invoice and saves its rows, and pushInvoiceRet receives the outcome,
 * stores the PDF and PNG in OSS and may notify a PHP endpoint. createCard and authorize then work
 * on that stored invoice, and pushCard receives card updates.
 */
package com.ellerix.api.service.handle.invoice;

import com.google.gson.internal.LinkedTreeMap;
import com.ellerix.api.OssService;
import com.ellerix.api.common.config.GoldenConfig;
import com.ellerix.api.common.enumeration.GoldenProvince;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.common.utils.GoldenUtils;
import com.ellerix.api.common.utils.PdfUtils;
import com.ellerix.api.dao.InvoiceBlueDao;
import com.ellerix.api.dao.InvoiceBlueGoodsDao;
import com.ellerix.api.dao.InvoiceMerchantDao;
import com.ellerix.api.dao.InvoiceTradeDao;
import com.ellerix.api.domain.InvoiceBlue;
import com.ellerix.api.domain.InvoiceBlueGoods;
import com.ellerix.api.domain.InvoiceMerchant;
import com.ellerix.api.domain.InvoiceTrade;
import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.RegisterMerchantRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.request.php.PhpBaseRequest;
import com.ellerix.api.domain.response.invoice.InvoicePaperInfoResponse;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.api.domain.response.php.PhpResultInvoiceResponse;
import com.ellerix.api.service.handle.PublicHandle;
import com.ellerix.api.service.invoice.impl.InvoiceServiceImpl;
import com.ellerix.commonbase.AssertTools;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.FileTools;
import com.ellerix.commonbase.HttpTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * @className: GoldenHandle
 * @description: 金税系统
 **/
@Component
public class GoldenHandle implements IGolden{
    /**
     * Log entries are written under the InvoiceServiceImpl logger category, so that class's
     * logging settings apply here.
     */
    private static Logger logger = LoggerFactory.getLogger(InvoiceServiceImpl.class);

    @Autowired
    private GoldenConfig goldenConfig;

    @Autowired
    private InvoiceMerchantDao invoiceMerchantDao;

    @Autowired
    private InvoiceBlueDao invoiceBlueDao;

    @Autowired
    private InvoiceBlueGoodsDao invoiceBlueGoodsDao;

    @Autowired
    private InvoiceTradeDao invoiceTradeDao;

    @Autowired
    private OssService ossService;

    @Autowired
    private RedisUtils redisUtils;

    /**
     * Any value other than "prod" makes blueInvoice send invoice_type_code "032".
     */
    @Value("${api.env}")
    private String env;

    /**
     * Target URL used by pushResult when a result callback concerns an invoice whose source is 2.
     */
    @Value("${api.blue.result.notifyurl}")
    private String pushResultUrl;

    /**
     * Every remote response check in this class tests membership with indexOf >= 0, so a null or
     * unknown code never counts as success.
     */
    private static final List<String> SUCCESS_CODES = Arrays.asList("0", "9000");
    /**
     * Code placed in the fixed acknowledgement JSON that pushRegister and pushCard return, and
     * that pushInvoiceRet returns when it reaches its end.
     */
    private static final String RETURN_CODE="0";
    /**
     * Endpoint paths appended to goldenConfig.getUrl() for each remote call.
     */
    private static final String registerMerchant_url = "/merchant/register";
    private static final String searchMerchant_url = "/merchant/search";
    private static final String createTemplate_url = "/card/create-template";
    private static final String createCard_url = "/card/create";
    private static final String authorize_url = "/authorize/authurl";
    private static final String blueInvoice_url = "/invoice/blue";
    /**
     * Card status that createCard writes to the invoice after a card is created.
     */
    private static final String CARD_NVOICE_SUCCESS="3";
    /**
     * Each order id built in blueInvoice is this prefix followed by CodeTools.GenerateOrderNum().
     */
    private static final String ORDERID_PREFIX="ICE_";


    /**
     * Partner id and signing key used by pushResult for the PHP result notification.
     */
    @Value("${api.third.config.pid}")
    private String PHP_PID;
    @Value("${api.third.config.key}")
    private String PHP_KEY;

    /**
     * Submits a merchant registration with one fixed product line. Returns true only when the
     * reply parses and its code is "0" or "9000". The registration outcome itself arrives later
     * through pushRegister.
     */
    @Override
    public boolean registerMerchant(RegisterMerchantRequest registerMerchantRequest) {
        List<Map<String, String>> prodInfoList = new ArrayList<Map<String, String>>();
        Map<String, String> prodInfoMap = new HashMap<String, String>();
        prodInfoMap.put("product_id", "GP-FPE-01");
        prodInfoMap.put("product_num", "1");
        prodInfoList.add(prodInfoMap);

        Map<String, Object> orderInfoMap = new HashMap<>();
        orderInfoMap.put("client_name", registerMerchantRequest.getContactsName());
        // The address is province, city and street joined with no separator; for example, province
        // P, city C and address A give PCA.
        orderInfoMap.put("client_address", registerMerchantRequest.getProvinceName()+registerMerchantRequest.getCityName()+registerMerchantRequest.getAddress());
        orderInfoMap.put("client_phone", registerMerchantRequest.getPhone());
        orderInfoMap.put("product_info", prodInfoList);

        HashMap<String, String> paramMap = new HashMap<>();
        // The serial number is the current epoch milliseconds followed by a random integer from
        // 100 to 999, so the random suffix always has three digits.
        paramMap.put("serial_no", System.currentTimeMillis() + "" + RandomUtils.nextInt(100, 1000));
        paramMap.put("taxpayer_name", registerMerchantRequest.getTaxpayerName());
        paramMap.put("taxpayer_num", registerMerchantRequest.getTaxpayerNum());
        paramMap.put("legal_person_name", registerMerchantRequest.getLegalPersonName());
        paramMap.put("contacts_name", registerMerchantRequest.getContactsName());
        paramMap.put("email", registerMerchantRequest.getEmail());
        paramMap.put("phone", registerMerchantRequest.getPhone());
        paramMap.put("address", registerMerchantRequest.getAddress());
        // GoldenProvince maps the province name to the region code the service expects.
        paramMap.put("region_code", GoldenProvince.getCode(registerMerchantRequest.getProvinceName()));
        paramMap.put("city_name", registerMerchantRequest.getCityName());
        paramMap.put("tax_registration_certificate", registerMerchantRequest.getTaxRegistrationCertificate());
        paramMap.put("callback_url", goldenConfig.getRegisterCallbackUrl());
        // The nested order info, with its product list, travels as a JSON string inside the flat
        // string parameter map.
        paramMap.put("order_info", DataChangeTools.bean2gson(orderInfoMap));
        // A new GoldenUtils is built per call from the app key and secret; requestPost returns the
        // raw body, which is then parsed into ObjectResponse.
        GoldenUtils goldenUtils = new GoldenUtils(goldenConfig.getAppkey(), goldenConfig.getAppsecret());
        String res = goldenUtils.requestPost(goldenConfig.getUrl()+ registerMerchant_url, paramMap);
        ObjectResponse objectResponse = DataChangeTools.gson2bean(res, ObjectResponse.class);
        if (objectResponse != null && SUCCESS_CODES.indexOf(objectResponse.getCode())>=0){
            return true;
        }
        return false;
    }

    /**
     * Handles the registration callback. A success code sets merchant status 3 and copies the
     * platform, registration, authorization and express fields; any other code sets status 4. It
     * then creates a card template named after the taxpayer and stores its card id. The row is
     * matched through updateByTaxpayerInfo using taxpayer number and name.
     */
    @Override
    public String pushRegister(String params) {
        Map<String, String> resultMap = DataChangeTools.json2MapString(params);
        String code = resultMap.get("code");
        InvoiceMerchant invoiceMerchant = new InvoiceMerchant();
        invoiceMerchant.setTaxpayerNum(resultMap.get("taxpayer_num"));
        invoiceMerchant.setTaxpayerName(resultMap.get("taxpayer_name"));
        if(SUCCESS_CODES.indexOf(code)>=0){
            invoiceMerchant.setPlatformCode(resultMap.get("platform_code"));
            invoiceMerchant.setRegistrationCode(resultMap.get("registration_code"));
            invoiceMerchant.setAuthorizationCode(resultMap.get("authorization_code"));
            invoiceMerchant.setExpressName(resultMap.get("express_name"));
            invoiceMerchant.setExpressNo(resultMap.get("express_no"));
            invoiceMerchant.setStatus(3);
        }else{
            invoiceMerchant.setStatus(4);
        }
        //创建卡券模板
        Map<String, String> tempPara = new HashMap<>();
        String taxpayer_name = resultMap.get("taxpayer_name");
        tempPara.put("full_name", taxpayer_name);
        tempPara.put("short_name", taxpayer_name);
        // The template is requested whether or not registration succeeded. A null id leaves cardId
        // unset on the update object, and createCard later reads the card id from this merchant
        // row.
        String cardId = createTemplate(tempPara);
        if(cardId==null){
            logger.info("<商户注册> 卡券模板创建失败，商户名：{}", taxpayer_name);
        }else{
            invoiceMerchant.setCardId(cardId);
        }
        invoiceMerchantDao.updateByTaxpayerInfo(invoiceMerchant);

        Map<String, String> resMap = new HashMap<>();
        // The acknowledgement is identical for success and failure callbacks.
        resMap.put("code",RETURN_CODE);
        resMap.put("msg","success");
        return DataChangeTools.bean2gson(resMap);
    }

    /**
     * Issues a blue invoice covering one or more trades. It splits the amount into net price and
     * tax using the merchant's rate and sends a single goods line. On an accepted reply it records
     * the invoice, goods and trade rows via saveRecord inside this transaction and returns the new
     * order id. Otherwise it returns ERROR_2006 without writing anything.
     */
    @Override
    @Transactional
    public ObjectResponse blueInvoice(BlueInvoiceRequest blueInvoiceRequest, InvoiceMerchant invoiceMerchant){
        // 订单号，多个以逗号隔开关联实际订单
        String tradeNos = blueInvoiceRequest.getTradeNos();
        // 开票金额
        Double amount = ToolsUtil.parseDouble(blueInvoiceRequest.getAmount());
        // 停车场编号
        Long parkId = blueInvoiceRequest.getParkId();
        // 平台订单id（商家端）
        String orderId = ORDERID_PREFIX+CodeTools.GenerateOrderNum();

        // 价税分离
        DecimalFormat df = new DecimalFormat("#.##");
        // 税率
        Double taxRate = invoiceMerchant.getTaxRate();
        // 不含税价
        Double total_price = amount/(1+taxRate);
        // Amount 10 at rate 0.03 gives 10/1.03 = 9.7087…, formatted as 9.71, and tax is computed
        // from the unrounded net as 9.7087…*0.03 = 0.2912…, formatted as 0.29. Pattern #.## keeps
        // at most two decimals and drops trailing zeros, so 106 at 0.06 yields "100" and "6".
        String total_price_str = df.format(total_price);
        // 税额
        String tax_amount_str = df.format(total_price*taxRate);

        // The split values are put on the request so saveRecord's BeanUtils.copyProperties can
        // carry them into the invoice row wherever the property names match.
        blueInvoiceRequest.setFee(blueInvoiceRequest.getAmount());
        blueInvoiceRequest.setFeeWithoutTax(total_price_str);
        blueInvoiceRequest.setTax(tax_amount_str);

        // 创建发票明细
        List<HashMap<String, Object>> goodsInfoList = new ArrayList<HashMap<String, Object>>();
        // The single goods line has quantity 1, so unit price and line total are both the net
        // price string.
        HashMap<String, Object> goodsInfoMap = new HashMap<String, Object>();
        goodsInfoMap.put("name", blueInvoiceRequest.getProductName());
        goodsInfoMap.put("tax_code", PublicHandle.TAX_CODE);
        goodsInfoMap.put("total_price", total_price_str);
        goodsInfoMap.put("total", "1");
        goodsInfoMap.put("price", total_price_str);
        // The tax rate is sent as Double's string form; for example, 0.06 becomes "0.06".
        goodsInfoMap.put("tax_rate", String.valueOf(taxRate));
        goodsInfoMap.put("tax_amount", tax_amount_str);
        goodsInfoList.add(goodsInfoMap);

        // 创建蓝字发票
        HashMap<String, String> paramMap = new HashMap<String, String>();
        //父商户税号
        paramMap.put("taxpayer_num", invoiceMerchant.getTaxpayerNum());
        //抬头类型 1 个人/政府事业单位 2 企业
        paramMap.put("buyer_title_type", String.valueOf(blueInvoiceRequest.getBuyerTitleType()));
        //平台订单ID
        paramMap.put("order_id", orderId);
        //购买方税务登记号 企业需要
        paramMap.put("buyer_taxcode", blueInvoiceRequest.getBuyerTaxcode());
        //购买方抬头
        paramMap.put("buyer_title", blueInvoiceRequest.getBuyerTitle());
        //购买方邮箱
        paramMap.put("buyer_email",blueInvoiceRequest.getBuyerEmail());
        //回调地址
        paramMap.put("callback_url", goldenConfig.getBlueInvoiceCallbackUrl());
        // 机器编号
        if (StringUtils.isNotEmpty(invoiceMerchant.getMachineNo())){
            // machine_no is sent only when the merchant has a non-empty machine number.
            paramMap.put("machine_no", invoiceMerchant.getMachineNo());
        }
        //******测试环境专用：发票类型 全为3的是卷票(032) 否则是电票
        if(!env.equals("prod")){
            paramMap.put("invoice_type_code", "032");
        }
        //发票明细
        paramMap.put("goods_info", DataChangeTools.bean2gson(goodsInfoList));

        // Same request path as the other remote calls: a new client, a POST to base URL plus path,
        // and the body parsed into ObjectResponse.
        GoldenUtils goldenUtils = new GoldenUtils(goldenConfig.getAppkey(), goldenConfig.getAppsecret());

        String res = goldenUtils.requestPost(goldenConfig.getUrl() + blueInvoice_url, paramMap);
        ObjectResponse objectResponse = DataChangeTools.gson2bean(res, ObjectResponse.class);
        // Accepted when the parsed code is a success code, or when the raw body contains "success"
        // after its first character even if it did not parse. In the latter case data and state
        // end up null.
        if ((objectResponse != null && SUCCESS_CODES.indexOf(objectResponse.getCode())>=0) || res.indexOf("success")>0){
            LinkedTreeMap data = objectResponse == null ? null : (LinkedTreeMap)objectResponse.getData();
            // Gson stores JSON numbers in a LinkedTreeMap as Double, so state 2 arrives as 2.0,
            // hence the cast before intValue. A missing state leaves the saved invoice status
            // null.
            Integer state = data == null || data.get("state") == null ? null : ((Double)data.get("state")).intValue();
            saveRecord(blueInvoiceRequest, tradeNos, orderId, invoiceMerchant, total_price_str, tax_amount_str,state);

        }else{
            // Nothing is saved on this path, so no invoice, goods or trade rows exist for the
            // generated order id.
            return ResultTools.fail(CodeConstantsEnum.ERROR_2006.getCode(),"开票失败");
        }
        // The returned order id is the key that pushInvoiceRet, authorize, createCard and pushCard
        // later look up.
        return ResultTools.success(orderId);

    }

    /**
     * Handles the invoice result callback keyed by order_id. Status "2" stores the PDF and a
     * rendered PNG in OSS, writes the ticket details and caches both URLs; any other status is
     * recorded with its message. An unknown order gets 404. A download or upload IOException gets
     * 500 before any database change or outward notification.
     */
    @Override
    public String pushInvoiceRet(Map<String, String> paraMap) {
        //平台订单ID
        String order_id = paraMap.get("order_id");
        //电票状态，
        //-1:初始化；0:请求电子票失败；
        //1:请求pdf失败 2:成功；-2:冲红成功 -3:发生错误;-4成功，但回传过配送信息
        String ticket_status = paraMap.get("ticket_status");
        // The message is stored as the remark in both branches: directly in the failure branch,
        // and from the same map key in the success branch.
        String message = paraMap.get("message");

        InvoiceBlue invoiceBlueRes = invoiceBlueDao.selectByOrderId(order_id);
        if(invoiceBlueRes == null){
            logger.info("<开票结果推送> 未找到开票记录orderId：{}", order_id);
            return ResultTools.setResponse("404", CodeConstants.getName("404"));
        }
        PhpResultInvoiceResponse phpResultInvoiceResponse = new PhpResultInvoiceResponse();
        phpResultInvoiceResponse.setOrderId(order_id);
        if("2".equals(ticket_status)){
            phpResultInvoiceResponse.setOrderStatus("S");
            String pdf_url = paraMap.get("pdf_url");
            // OSS keys are derived only from the order id, so a repeated success callback for one
            // order writes to the same PDF and PNG keys.
            String pdfFileName = "invoice/pdf/"+order_id+".pdf";
            try {
                ossService.uploadFileStream(FileTools.downLoadFromUrl(pdf_url),pdfFileName);
            } catch (IOException e) {
                e.printStackTrace();
                return ResultTools.setResponse("500", CodeConstants.getName("500"));
            }
            //生成png图片并上传OSS
            File pdfFile = ossService.getOSS2File(pdfFileName);
            File imgFile = PdfUtils.pdf2PicFile(pdfFile,order_id);
            String imgFileName = "invoice/img/"+order_id+".png";
            ossService.uploadFile(imgFile, imgFileName);
            // Both local files are deleted after the PNG upload; the OSS copies remain under their
            // keys.
            imgFile.delete();
            pdfFile.delete();
            //更新发票回传信息(更新数据库)
            InvoiceBlue invoiceBlue = new InvoiceBlue();
            invoiceBlue.setOrderId(order_id);
            invoiceBlue.setStatus(Integer.parseInt(ticket_status));
            invoiceBlue.setPdfPath(pdfFileName);
            invoiceBlue.setImgPath(imgFileName);
            invoiceBlue.setPdfUrl(paraMap.get("pdf_url"));
            invoiceBlue.setTicketSn(paraMap.get("ticket_sn"));
            invoiceBlue.setTicketCode(paraMap.get("ticket_code"));
            invoiceBlue.setTicketDate(paraMap.get("ticket_date"));
            invoiceBlue.setFee(paraMap.get("ticket_total_amount_has_tax"));
            invoiceBlue.setFeeWithoutTax(paraMap.get("ticket_total_amount_no_tax"));
            invoiceBlue.setTax(paraMap.get("ticket_tax_amount"));
            invoiceBlue.setCheckCode(paraMap.get("check_code"));
            invoiceBlue.setRemark(paraMap.get("message"));
            invoiceBlueDao.updateByOrderId(invoiceBlue);
            // 将pdf和img的url存入redis，供查询使用
            InvoicePaperInfoResponse invoicePaperInfoResponse = new InvoicePaperInfoResponse();
            invoicePaperInfoResponse.setPdfUrl(ossService.getImageUrl(pdfFileName));
            invoicePaperInfoResponse.setImgUrl(ossService.getImageUrl(imgFileName));
            // Both URLs are cached under the bare order id for 3600 seconds (60*60).
            redisUtils.set(order_id, invoicePaperInfoResponse, 60*60L);

        }else{
            // The failure branch reuses the loaded row and passes it to updateByOrderId with the
            // new status and remark. Integer.valueOf expects a numeric ticket_status such as "0"
            // or "-3".
            phpResultInvoiceResponse.setOrderStatus("E");
            invoiceBlueRes.setOrderId(order_id);
            invoiceBlueRes.setStatus(Integer.valueOf(ticket_status));
            invoiceBlueRes.setRemark(message);
            invoiceBlueDao.updateByOrderId(invoiceBlueRes);
        }

        // Only invoices with source 2, as set by saveRecord, are reported to the PHP endpoint,
        // with order status S for success or E otherwise.
        if (invoiceBlueRes.getSource()==2){
            PhpBaseRequest phpBaseRequest = new PhpBaseRequest();
            phpBaseRequest.setBizContent(phpResultInvoiceResponse);
            this.pushResult (phpBaseRequest, pushResultUrl);
        }

        // The same fixed acknowledgement is returned for success and failure once the order was
        // found and no IOException occurred.
        Map<String, String> resMap = new HashMap<>();
        resMap.put("code",RETURN_CODE);
        resMap.put("msg","success");
        return DataChangeTools.bean2gson(resMap);
    }

    /**
     * Sets the timestamp and pid, converts the request to a map and signs that map with PHP_KEY.
     * The sign field is added only afterwards, so the signature does not cover itself. The
     * key-sorted JSON is then posted. Any exception is printed and swallowed, so a failed
     * notification does not change the callback's reply.
     */
    private void pushResult(PhpBaseRequest baseRequest,String url) {
        try {
            baseRequest.setTimestamp(DateTools.unixTimestamp());
            baseRequest.setPid(PHP_PID);
            Map<String, Object> map = SignTools.convertMap(baseRequest);
            String sign = SignTools.getMySign(map, PHP_KEY);
            map.put("sign", sign);
            // 排序
            String params = SignTools.map2SortJSON(map);
            String result = HttpTools.postJson(url, params);
            logger.info("<开票结果通知-php> 请求参数：{}，返回结果：{}", params, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up companies by buyer title. Returns the parsed list when the code is a success code,
     * and null otherwise.
     */
    @Override
    public List<SearchMerchantResponse> searchMerchant(SearchMerchantRequest searchMerchantRequest) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        //企业名称
        paramMap.put("buyer_title", searchMerchantRequest.getBuyerTitle());
        GoldenUtils goldenUtils = new GoldenUtils(goldenConfig.getAppkey(), goldenConfig.getAppsecret());
        String res = goldenUtils.requestPost(goldenConfig.getUrl()+ searchMerchant_url, paramMap);
        ObjectResponse objectResponse = ResultTools.getObjectListResponse(res, SearchMerchantResponse.class);

        if (objectResponse != null && SUCCESS_CODES.indexOf(objectResponse.getCode())>=0){
            objectResponse.setCode("200");
            return (List<SearchMerchantResponse>)objectResponse.getData();
        }
        return null;
    }

    /**
     * Creates a card template from the given fields and returns card_id from the response data.
     * Returns null when the response is missing or its code is not a success code. pushRegister
     * calls it with the taxpayer name as both full and short name.
     */
    @Override
    public String createTemplate(Map<String, String> params) {
        GoldenUtils goldenUtils = new GoldenUtils(goldenConfig.getAppkey(), goldenConfig.getAppsecret());
        String res = goldenUtils.requestPost(goldenConfig.getUrl() + createTemplate_url, params);
        ObjectResponse objectResponse = DataChangeTools.gson2bean(res, ObjectResponse.class);
        if (objectResponse != null && SUCCESS_CODES.indexOf(objectResponse.getCode())>=0){
            LinkedTreeMap data = (LinkedTreeMap)objectResponse.getData();
            return (String)data.get("card_id");
        }
        return null;
    }

    /**
     * Requests an authorization URL for an order. The request bean is turned into JSON and back
     * into a string map, so its fields go out under their serialized names. The goods price, fixed
     * source "web", type "2", the current unix timestamp and the callback URL are then added.
     * Returns auth_url, or null on a non-success reply.
     */
    @Override
    public String authorize(AuthorizeRequest request) {
        //订单id
        String orderId = request.getOrder_id();
        InvoiceBlueGoods invoiceBlueGoods = invoiceBlueGoodsDao.selectByOrderId(orderId);
        String json = DataChangeTools.bean2gson(request);
        //参数
        Map params = DataChangeTools.json2MapString(json);
        // The goods lookup comes first, so this assertion, with code 404, covers an order that has
        // no goods row.
        AssertTools.notNull(invoiceBlueGoods,"404","参数错误");
        // money is the goods price, which saveRecord sets to the tax-inclusive request amount; for
        // example, it is 10 rather than the net 9.71.
        params.put("money", String.valueOf(invoiceBlueGoods.getPrice()));
        params.put("source", "web");
        params.put("type", "2");
        params.put("timestamp", String.valueOf(DateTools.unixTimestamp()));
        params.put("callback_url",goldenConfig.getAuthCallBackUrl());

        GoldenUtils goldenUtils = new GoldenUtils(goldenConfig.getAppkey(), goldenConfig.getAppsecret());
        String res = goldenUtils.requestPost(goldenConfig.getUrl() + authorize_url, params);
        ObjectResponse objectResponse = DataChangeTools.gson2bean(res, ObjectResponse.class);
        if (objectResponse != null && SUCCESS_CODES.indexOf(objectResponse.getCode())>=0){
            LinkedTreeMap data = (LinkedTreeMap)objectResponse.getData();
            return (String)data.get("auth_url");
        }
        return null;
    }

    /**
     * Creates a card for an issued invoice, using the invoice row and the merchant found by its
     * taxpayer number. It sends the ticket fields filled in by pushInvoiceRet and the template id
     * stored by pushRegister. On success it writes openid, card code and status 3 to the invoice
     * and returns the card code; otherwise it returns null.
     */
    @Override
    public String createCard(String orderId) {
        //根据订单号查发票信息
        InvoiceBlue invoiceBlue = invoiceBlueDao.selectByOrderId(orderId);
        // Both lookups are asserted with code 404 before any remote call is made.
        AssertTools.notNull(invoiceBlue,"404","order_id不存在");
        //根据tax_no查商户信息
        InvoiceMerchant invoiceMerchant = invoiceMerchantDao.selectByTaxnum(invoiceBlue.getTaxpayerNum());
        AssertTools.notNull(invoiceMerchant,"404","商户不存在");

        Map<String,String> params = new HashMap<>();
        //订单编号
        params.put("order_id", orderId);
        //税号
        params.put("tax_no", invoiceBlue.getTaxpayerNum());
        //商户名
        params.put("tax_name", invoiceMerchant.getTaxpayerName());
        // 抬头类型 1 个人/政府事业单位 2 企业
        params.put("buyer_title_type", String.valueOf(invoiceBlue.getBuyerTitleType()));
        //抬头名称
        params.put("buyer_title", invoiceBlue.getBuyerTitle());
        //买方税号
        params.put("buyer_taxcode", invoiceBlue.getBuyerTaxcode());
        //买方邮箱
        params.put("buyer_email", invoiceBlue.getBuyerEmail());
        //发票序号
        params.put("ticket_sn", invoiceBlue.getTicketSn());
        // 发票代码： 开完票后，增票有，普票无
        params.put("ticket_code", invoiceBlue.getTicketCode());
        //开票日期
        params.put("ticket_date",  String.valueOf(DateTools.timeStr2seconds(invoiceBlue.getTicketDate())));
        //发票总金额（含税）
        params.put("fee", invoiceBlue.getFee());
        //不含税金额
        params.put("fee_without_tax",invoiceBlue.getFeeWithoutTax());
        //总税额
        params.put("tax",invoiceBlue.getTax());
        //校验码(后6位数)
        params.put("check_code",invoiceBlue.getCheckCode());
        //查看地址/票面信息
        params.put("pdf_url",invoiceBlue.getPdfUrl());
        //卡券模板id
        params.put("card_id", invoiceMerchant.getCardId());

        GoldenUtils goldenUtils = new GoldenUtils(goldenConfig.getAppkey(), goldenConfig.getAppsecret());
        String res = goldenUtils.requestPost(goldenConfig.getUrl() + createCard_url, params);
        ObjectResponse objectResponse = DataChangeTools.gson2bean(res, ObjectResponse.class);
        if (objectResponse != null && SUCCESS_CODES.indexOf(objectResponse.getCode())>=0){
            LinkedTreeMap data = (LinkedTreeMap)objectResponse.getData();
            // The openid from the reply replaces the value that saveRecord took from the operation
            // user.
            String openid = (String)data.get("openid");
            String card_code = (String)data.get("card_code");
            //更新发票信息
            InvoiceBlue invoiceBlueData = new InvoiceBlue();
            invoiceBlueData.setOrderId(orderId);
            invoiceBlueData.setOpenid(openid);
            invoiceBlueData.setCardCode(card_code);
            //更新卡券状态
            invoiceBlueData.setCardStatus(CARD_NVOICE_SUCCESS);
            invoiceBlueDao.updateByOrderId(invoiceBlueData);
            return card_code;
        }
        return null;

    }

    /**
     * Handles card status callbacks by writing the reported status, card code and openid to the
     * invoice with that order id. The success acknowledgement is returned whatever the update
     * matched.
     */
    @Override
    public String pushCard(Map<String, String> params) {
        //卡券状态
        String ticket_status = params.get("ticket_status");
        //构建发票信息
        InvoiceBlue invoiceBlue = new InvoiceBlue();
        invoiceBlue.setOrderId(params.get("order_id"));//订单编号
        invoiceBlue.setCardStatus(ticket_status);//卡券状态
        invoiceBlue.setCardCode(params.get("card_code"));//卡券code
        invoiceBlue.setOpenid(params.get("openid"));//用户id
        //更新发票信息
        invoiceBlueDao.updateByOrderId(invoiceBlue);

        Map<String, String> resMap = new HashMap<>();
        resMap.put("code",RETURN_CODE);
        resMap.put("msg","success");
        return DataChangeTools.bean2gson(resMap);
    }

    /**
     * Removes earlier invoicing of the same trades, then inserts the invoice, its single goods
     * line and one trade link per trade number. It runs inside blueInvoice's transaction, so a
     * runtime exception here rolls back the deletes along with the inserts.
     */
    private void saveRecord(BlueInvoiceRequest blueInvoiceRequest, String tradeNos, String orderId, InvoiceMerchant invoiceMerchant, String total_price, String tax_amount, Integer state) {
        // Each trade already linked to any of these numbers loses its link row and the invoice row
        // of the order it pointed to. For example, re-invoicing trade T1 that belonged to ICE_A
        // deletes that link and ICE_A's invoice record.
        List<InvoiceTrade> invoiceTrades = invoiceTradeDao.selectByTradeNos(tradeNos.split(","));
        for (InvoiceTrade invoiceTrade : invoiceTrades) {
            invoiceTradeDao.deleteByPrimaryKey(invoiceTrade.getId());
            invoiceBlueDao.deleteByOrderId(invoiceTrade.getOrderId());
        }

        // 发票记录表
        InvoiceBlue invoiceBlue = new InvoiceBlue();
        // Copies matching properties from the request, including the fee, net fee and tax set in
        // blueInvoice; the setters that follow override copied values.
        BeanUtils.copyProperties(blueInvoiceRequest,invoiceBlue);
        invoiceBlue.setOrderId(orderId);
        invoiceBlue.setTaxpayerNum(invoiceMerchant.getTaxpayerNum());
        invoiceBlue.setChannel(PublicHandle.GD_CHANNEL);
        // Status is the state from the issue reply, or null when none was returned.
        invoiceBlue.setStatus(state);
        // openid starts as the operation user; createCard and pushCard overwrite it later.
        invoiceBlue.setOpenid(blueInvoiceRequest.getOperationUser());
        // Source 2 is set explicitly; for other values this line leaves the source as copied.
        if (blueInvoiceRequest.getSource()==2){
            invoiceBlue.setSource(2);
        }
        invoiceBlueDao.insert(invoiceBlue);
        // 发票明细
        InvoiceBlueGoods invoiceBlueGoods = new InvoiceBlueGoods();
        invoiceBlueGoods.setOrderId(orderId);
        invoiceBlueGoods.setName(blueInvoiceRequest.getProductName());
        invoiceBlueGoods.setTaxCode(PublicHandle.TAX_CODE);
        // Line total and tax are stored from the formatted strings, for example "9.71" and "0.29",
        // while price holds the full request amount, for example "10".
        invoiceBlueGoods.setTotalPrice(new BigDecimal(total_price));
        invoiceBlueGoods.setTotal(new BigDecimal(1));
        invoiceBlueGoods.setPrice(new BigDecimal(blueInvoiceRequest.getAmount()));
        invoiceBlueGoods.setTaxRate(new BigDecimal(invoiceMerchant.getTaxRate()));
        invoiceBlueGoods.setTaxAmount(new BigDecimal(tax_amount));
        invoiceBlueGoodsDao.insert(invoiceBlueGoods);

        // Trade numbers are split on commas and stored as given, so "T1,T2" yields two link rows
        // that share the order id and institution id.
        String[] tradeNoArr = tradeNos.split(",");
        for (String tradeNo : tradeNoArr) {
            InvoiceTrade invoiceTrade = new InvoiceTrade();
            invoiceTrade.setOrderId(orderId);
            invoiceTrade.setTradeNo(tradeNo);
            invoiceTrade.setInstitutionId(blueInvoiceRequest.getInstitutionId());
            if (blueInvoiceRequest.getSource()==2){
                invoiceTrade.setSource(2);
            }
            invoiceTradeDao.insert(invoiceTrade);
        }
    }

}
