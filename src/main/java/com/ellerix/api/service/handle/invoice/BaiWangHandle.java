/*
 * Issues blue invoices through a remote invoicing API and keeps the local invoice, goods and
 * trade-binding records in step with it. getToken gets an access token and caches it in Redis
 * under the configured openid. Every other call wraps that token and a service key in a
 * BaiWangRequest and posts it as JSON to the exec.open endpoint. blueInvoice works out net and tax
 * from the gross amount, sends the issue request and, on success, rebinds the trades through
 * saveRecord. It then starts a background thread that runs asyncExecute (store the PDF and a PNG
 * in OSS, mark the record done) and then asyncPush. authorize asks for an authorization link for
 * an invoice that has already been issued.
 */
package com.ellerix.api.service.handle.invoice;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ellerix.api.OssService;
import com.ellerix.api.common.config.BaiWangConfig;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.common.utils.PdfUtils;
import com.ellerix.api.dao.InvoiceBlueDao;
import com.ellerix.api.dao.InvoiceBlueGoodsDao;
import com.ellerix.api.dao.InvoiceTradeDao;
import com.ellerix.api.domain.InvoiceBlue;
import com.ellerix.api.domain.InvoiceBlueGoods;
import com.ellerix.api.domain.InvoiceMerchant;
import com.ellerix.api.domain.InvoiceTrade;
import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.baiwang.BaiWangRequest;
import com.ellerix.api.domain.request.invoice.baiwang.BaiWangResult;
import com.ellerix.api.domain.request.invoice.baiwang.BwAccessTokenResponse;
import com.ellerix.api.domain.request.invoice.baiwang.BwBlueInvoiceDetail;
import com.ellerix.api.domain.request.invoice.baiwang.BwBlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.baiwang.BwBlueInvoiceResponse;
import com.ellerix.api.domain.response.invoice.InvoicePaperInfoResponse;
import com.ellerix.api.service.handle.PublicHandle;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.FileTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 百旺处理类
 *
 */
@Component
public class BaiWangHandle implements IBaiWangInvoice {

    private final static Logger log = LoggerFactory.getLogger(BaiWangHandle.class);

    /**
     * 默认税企代码，我们目前只支持一种
     */
    private final static String TAX_CODE = "3040502020200000000";

    /**
     * redis中token前缀
     */
    private static final String BW_TOKEN_PRE = "BW_TOKEN_PRE:";

    /**
     * 订单号前缀
     */
    private static final String ORDERID_PREFIX = "BW";

    @Autowired
    private BaiWangConfig baiWangConfig;

    @Autowired
    private InvoiceTradeDao invoiceTradeDao;

    @Autowired
    private InvoiceBlueDao invoiceBlueDao;

    @Autowired
    private InvoiceBlueGoodsDao invoiceBlueGoodsDao;

    @Autowired
    private OssService ossService;

    @Autowired
    private RedisUtils redisUtils;

    /**
     * Returns the cached token when Redis holds a non-empty one. Otherwise it posts openid and
     * app_secret to the token endpoint, caches the returned access_token and returns it. A
     * non-success result or any exception gives a failed response, and the callers in this class
     * read getData() from it without checking.
     */
    @Override
    public ObjectResponse<String> getToken() {
        try {
            String access_token = (String) redisUtils.get(BW_TOKEN_PRE + baiWangConfig.getOpenId());
            if (StringUtils.isNotEmpty(access_token)) {
                return ResultTools.success(access_token);
            }
            Map<String, Object> params = Maps.newHashMap();
            params.put("openid", baiWangConfig.getOpenId());
            params.put("app_secret", baiWangConfig.getAppSecret());
            String rs = HttpRequest.post(baiWangConfig.getBaseUrl() + "/open_access/access/token.open")
                    .body(JSONUtil.toJsonStr(params)).execute().body();
            // 日志中不输出app_secret
            Map<String, Object> logParams = Maps.newHashMap(params);
            logParams.remove("app_secret");
            log.info("百旺获取token接口请求参数[{}],响应参数[{}]", JSONUtil.toJsonStr(logParams), rs);
            BaiWangResult baiWangResult = JSONUtil.toBean(rs, BaiWangResult.class);
            if (BaiWangResult.SUCCESS.equals(baiWangResult.getResult())) {
                BwAccessTokenResponse accessTokenResponse = DataChangeTools.convert2bean(baiWangResult.getRows(), BwAccessTokenResponse.class);
                // The key matches the lookup above, so calls made within the next 7100 seconds
                // take the early return and skip the HTTP request.
                redisUtils.set(BW_TOKEN_PRE + baiWangConfig.getOpenId(), accessTokenResponse.getAccess_token(), 7100L);
                return ResultTools.success(accessTokenResponse.getAccess_token());
            }
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("百旺接口获取token失败", e);
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR);
    }

    /**
     * The issue request and saveRecord share this transaction. The later OSS and record update run
     * on another thread, so they fall outside it, because Spring binds a transaction to the
     * calling thread.
     */
    @Override
    @Transactional
    public ObjectResponse blueInvoice(BlueInvoiceRequest blueInvoiceRequest, InvoiceMerchant invoiceMerchant) {
        // 请求百旺接口
        BaiWangRequest<Object> baiWangRequest = new BaiWangRequest<>();
        baiWangRequest.setAccess_token(getToken().getData());
        baiWangRequest.setServiceKey("ebi_InvoiceHandle_newBlueInvoice");

        // 构造请求参数
        BwBlueInvoiceRequest bwBlueInvoiceRequest = new BwBlueInvoiceRequest();
        bwBlueInvoiceRequest.setData_resources("API");
        bwBlueInvoiceRequest.setNsrsbh(invoiceMerchant.getTaxpayerNum());

        // 订单号：BW前缀+生成的订单号
        String orderId = ORDERID_PREFIX + CodeTools.GenerateOrderNum();
        bwBlueInvoiceRequest.setOrder_num(orderId);

        bwBlueInvoiceRequest.setBmb_bbh("29.0");
        bwBlueInvoiceRequest.setZsfs("0");
        bwBlueInvoiceRequest.setXsf_nsrsbh(invoiceMerchant.getTaxpayerNum());
        bwBlueInvoiceRequest.setXsf_mc(invoiceMerchant.getTaxpayerName());
        bwBlueInvoiceRequest.setXsf_dzdh(invoiceMerchant.getAllAddress());
        // Bank name and account number are joined with no separator.
        bwBlueInvoiceRequest.setXsf_yhzh(invoiceMerchant.getBankName() + invoiceMerchant.getBankNum());

        bwBlueInvoiceRequest.setGmf_nsrsbh(blueInvoiceRequest.getBuyerTaxcode());
        bwBlueInvoiceRequest.setGmf_mc(blueInvoiceRequest.getBuyerTitle());

        bwBlueInvoiceRequest.setKpr(invoiceMerchant.getContactsName());

        // 计算税额
        Double amount = ToolsUtil.parseDouble(blueInvoiceRequest.getAmount());
        Double taxRate = invoiceMerchant.getTaxRate();
        // The net amount is found by dividing the rate out of the gross. Example: amount 10 and
        // rate 0.06 give 9.4339…, which "#.##" formats as "9.43". The tax is 9.4339…×0.06 =
        // 0.566…, formatted "0.57". amountStr is "10", because the pattern drops trailing zeros
        // and keeps at most two decimals.
        Double total_price = amount / (1 + taxRate);
        DecimalFormat df = new DecimalFormat("#.##");

        String amountStr = df.format(amount);
        String totalPriceStr = df.format(total_price);
        // Tax is computed from the unrounded net value, so each figure is rounded only once.
        String taxAmountStr = df.format(total_price * taxRate);
        String taxRateStr = df.format(taxRate);

        // The incoming request is changed in place so that BeanUtils.copyProperties in saveRecord
        // carries gross, net and tax into the InvoiceBlue row.
        blueInvoiceRequest.setFee(blueInvoiceRequest.getAmount());
        blueInvoiceRequest.setFeeWithoutTax(totalPriceStr);
        blueInvoiceRequest.setTax(taxAmountStr);

        bwBlueInvoiceRequest.setJshj(amountStr);
        bwBlueInvoiceRequest.setHjje(totalPriceStr);
        bwBlueInvoiceRequest.setHjse(taxAmountStr);

        // 构造发票详情
        List<BwBlueInvoiceDetail> bwBlueInvoiceDetails = Lists.newArrayList();
        BwBlueInvoiceDetail bwBlueInvoiceDetail = new BwBlueInvoiceDetail();
        bwBlueInvoiceDetail.setFphxz("0");
        // The same TAX_CODE that saveRecord stores.
        bwBlueInvoiceDetail.setSpbm(TAX_CODE);
        bwBlueInvoiceDetail.setXmmc("停车费");
        bwBlueInvoiceDetail.setXmje(amountStr);
        bwBlueInvoiceDetail.setSl(taxRateStr);
        bwBlueInvoiceDetail.setSe(taxAmountStr);
        bwBlueInvoiceDetails.add(bwBlueInvoiceDetail);
        // The detail list always holds exactly this one line item, priced at the gross amount.
        bwBlueInvoiceRequest.setCommon_fpkj_xmxx(bwBlueInvoiceDetails);
        baiWangRequest.setData(bwBlueInvoiceRequest);

        String params = JSONUtil.toJsonStr(baiWangRequest);
        String rs = HttpRequest.post(baiWangConfig.getBaseUrl() + "/open_access/buss/exec.open").body(params)
                .execute().body();
        log.info("百旺开票接口请求参数[{}],响应参数[{}]", params, rs);

        // 处理结果
        BaiWangResult baiWangResult = JSONUtil.toBean(rs, BaiWangResult.class);
        // Only this branch writes anything. On failure the existing trade bindings and records
        // stay untouched and ERROR is returned.
        if (BaiWangResult.SUCCESS.equals(baiWangResult.getResult())) {
            List<BwBlueInvoiceResponse> bwBlueInvoiceResponses = DataChangeTools.gson2List(JSONUtil.toJsonStr(baiWangResult.getRows()), BwBlueInvoiceResponse.class);

            String tradeNos = blueInvoiceRequest.getTradeNos();
            // Only the first returned row is used. An empty rows list throws here, before
            // saveRecord has written anything.
            BwBlueInvoiceResponse bwBlueInvoiceResponse = bwBlueInvoiceResponses.get(0);
            saveRecord(blueInvoiceRequest, tradeNos, bwBlueInvoiceResponse.getOrder_num(), invoiceMerchant, totalPriceStr, taxAmountStr);

            // 异步执行下载并推送
            ThreadUtil.execute(() -> {
                // Both steps run one after the other on the same pooled thread. The push therefore
                // starts about 20 seconds after issue, once PDF handling has finished or returned
                // early.
                asyncExecute(bwBlueInvoiceResponse.getOrder_num(), invoiceMerchant, bwBlueInvoiceResponse);

                asyncPush(bwBlueInvoiceResponse.getOrder_num(), invoiceMerchant, blueInvoiceRequest);
            });

            // The caller gets the provider's order_num. That value also keys the InvoiceBlue row
            // and the Redis entry written in asyncExecute.
            return ResultTools.success(bwBlueInvoiceResponse.getOrder_num());
        }

        return ResultTools.fail(CodeConstantsEnum.ERROR);
    }

    /**
     * 等待10秒后进行异步推送
     *
     * @param order_num
     * @param invoiceMerchant
     * @param blueInvoiceRequest
     */
    private void asyncPush(String order_num, InvoiceMerchant invoiceMerchant, BlueInvoiceRequest blueInvoiceRequest) {
        // This is a fixed wait with no retry. The push request's response is only logged and is
        // not parsed.
        ThreadUtil.sleep(10, TimeUnit.SECONDS);

        // 主动推送发票
        BaiWangRequest baiWangRequest = new BaiWangRequest();
        baiWangRequest.setAccess_token(getToken().getData());
        baiWangRequest.setServiceKey("ebi_InvoiceHandle_newInvoiceDelay");

        Map<String, Object> params = Maps.newHashMap();
        params.put("nsrsbh", invoiceMerchant.getTaxpayerNum());
        params.put("order_num", order_num);
        // The buyer email is taken as-is from the original request object captured by the lambda.
        params.put("jff_email", blueInvoiceRequest.getBuyerEmail());
        baiWangRequest.setData(params);

        String paramStr = JSONUtil.toJsonStr(baiWangRequest);
        String response = HttpRequest.post(baiWangConfig.getBaseUrl() + "/open_access/buss/exec.open").body(paramStr).execute().body();
        log.info("百旺主动推送请求参数[{}], 响应参数[{}]", paramStr, response);
    }

    /**
     * 异步执行下载pdf，生成图片并保存记录
     *
     * @param order_num               开票订单号
     * @param invoiceMerchant
     * @param bwBlueInvoiceResponse
     */
    private void asyncExecute(String order_num, InvoiceMerchant invoiceMerchant, BwBlueInvoiceResponse bwBlueInvoiceResponse) {
        // Fixed 10-second wait before asking for the download URL. If the provider has no fp_url
        // yet, nothing is updated and the call is not retried.
        ThreadUtil.sleep(10, TimeUnit.SECONDS);

        // 获取发票下载地址
        BaiWangRequest baiWangRequest = new BaiWangRequest();
        baiWangRequest.setAccess_token(getToken().getData());
        baiWangRequest.setServiceKey("ebi_InvoiceHandle_getInvoiceDownloadUrl");

        Map<String, Object> params = Maps.newHashMap();
        params.put("nsrsbh", invoiceMerchant.getTaxpayerNum());
        params.put("order_num", order_num);
        baiWangRequest.setData(params);

        String paramStr = JSONUtil.toJsonStr(baiWangRequest);
        String response = HttpRequest.post(baiWangConfig.getBaseUrl() + "/open_access/buss/exec.open").body(paramStr).execute().body();
        log.info("百旺pdf查询请求参数[{}], 响应参数[{}]", paramStr, response);

        BaiWangResult baiWangResult = JSONUtil.toBean(response, BaiWangResult.class);
        if (BaiWangResult.SUCCESS.equals(baiWangResult.getResult())) {
            Map<String, Object> map = DataChangeTools.convert2bean(baiWangResult.getRows(), Map.class);
            // The result rows are converted to a map. A null or empty fp_url skips all storage and
            // leaves the record in the in-progress status that saveRecord set.
            String pdfUrl = (String) map.get("fp_url");

            // 下载pdf并转换成图片格式
            if (StringUtils.isNotEmpty(pdfUrl)) {
                // Loads the row that saveRecord inserted under this same order number, so that it
                // can be filled in and updated below.
                InvoiceBlue invoiceBlue = invoiceBlueDao.selectByOrderId(order_num);
                String pdfFileName = "invoice/pdf/" + order_num + ".pdf";

                // 远程pdf上传到oss
                try {
                    // The remote PDF is streamed straight into OSS under invoice/pdf/<order>.pdf.
                    // An IOException ends the method before any record change, so the status stays
                    // in-progress.
                    ossService.uploadFileStream(FileTools.downLoadFromUrl(pdfUrl), pdfFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The PDF is read back from OSS into a local file so PdfUtils can render it. The
                // PNG is then uploaded under invoice/img/<order>.png.
                File pdfFile = ossService.getOSS2File(pdfFileName);
                File imgFile = PdfUtils.pdf2PicFile(pdfFile, order_num);
                String imgFileName = "invoice/img/" + order_num + ".png";
                ossService.uploadFile(imgFile, imgFileName);

                // Only the local working files are deleted. The OSS copies remain and are
                // referenced by the paths saved below.
                imgFile.delete();
                pdfFile.delete();

                // 保存记录
                invoiceBlue.setStatus(Integer.valueOf(PublicHandle.BLUE_INVOICE_SUCCESS));
                invoiceBlue.setPdfPath(pdfFileName);
                invoiceBlue.setImgPath(imgFileName);
                invoiceBlue.setPdfUrl(pdfUrl);
                invoiceBlue.setTicketSn(bwBlueInvoiceResponse.getFp_hm());
                invoiceBlue.setTicketCode(bwBlueInvoiceResponse.getFp_dm());

                // kprq format: yyyyMMddHHmmss
                if (bwBlueInvoiceResponse.getKprq() != null && bwBlueInvoiceResponse.getKprq().length() == 14) {
                    // The value is cut at fixed offsets into "yyyy-MM-dd HH:mm:ss". A null value
                    // or any other length leaves the ticket date as loaded.
                    String kprq = bwBlueInvoiceResponse.getKprq();
                    String year = kprq.substring(0, 4);
                    String month = kprq.substring(4, 6);
                    String day = kprq.substring(6, 8);
                    String hour = kprq.substring(8, 10);
                    String minute = kprq.substring(10, 12);
                    String seconds = kprq.substring(12, 14);

                    invoiceBlue.setTicketDate(year + '-' + month + '-' + day + ' ' + hour + ':' + minute + ':' + seconds);
                }

                invoiceBlue.setCheckCode(bwBlueInvoiceResponse.getJym());
                InvoicePaperInfoResponse invoicePaperInfoResponse = new InvoicePaperInfoResponse();
                invoicePaperInfoResponse.setPdfUrl(ossService.getImageUrl(pdfFileName));
                invoicePaperInfoResponse.setImgUrl(ossService.getImageUrl(imgFileName));
                // Caches the public PDF and image URLs for one hour under the bare order id, with
                // no prefix.
                redisUtils.set(invoiceBlue.getOrderId(), invoicePaperInfoResponse, 3600L);


                invoiceBlue.setStatus(Integer.valueOf(PublicHandle.BLUE_INVOICE_SUCCESS));
                // A single update by order id writes the status, OSS paths, PDF URL, invoice
                // numbers, check code and date together.
                invoiceBlueDao.updateByOrderId(invoiceBlue);
            }
        }
    }

    /**
     * Sends the taxpayer number, ticket code and ticket serial stored on the record, which
     * asyncExecute fills in. On success it returns the "url" value from the result rows, and on
     * failure ERROR.
     */
    @Override
    public ObjectResponse authorize(AuthorizeRequest request, InvoiceBlue invoiceBlue) {
        // 请求百旺接口
        BaiWangRequest<Object> baiWangRequest = new BaiWangRequest<>();
        baiWangRequest.setServiceKey("piaoju_hydzfp_card_getAtuhurl");
        baiWangRequest.setAccess_token(getToken().getData());
        Map<String, Object> params = Maps.newHashMap();
        params.put("nsrsbh", invoiceBlue.getTaxpayerNum());
        params.put("fp_dm", invoiceBlue.getTicketCode());
        params.put("fp_hm", invoiceBlue.getTicketSn());
        baiWangRequest.setData(params);

        String paramStr = JSONUtil.toJsonStr(baiWangRequest);
        String response = HttpRequest.post(baiWangConfig.getBaseUrl() + "/open_access/buss/exec.open").body(paramStr).execute().body();
        log.info("百旺微信授权请求参数[{}], 响应参数[{}]", paramStr, response);

        // 返回授权地址
        BaiWangResult baiWangResult = JSONUtil.toBean(response, BaiWangResult.class);
        if (BaiWangResult.SUCCESS.equals(baiWangResult.getResult())) {
            Map<String, Object> map = DataChangeTools.convert2bean(baiWangResult.getRows(), Map.class);
            return ResultTools.success(map.get("url"));
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR);
    }

    /**
     * 交易号和开票记录绑定
     *
     * @param blueInvoiceRequest
     * @param tradeNos           交易号
     * @param orderId            开票订单号
     * @param invoiceMerchant
     * @param total_price
     * @param tax_amount
     */
    private void saveRecord(BlueInvoiceRequest blueInvoiceRequest, String tradeNos, String orderId, InvoiceMerchant invoiceMerchant, String total_price, String tax_amount) {
        // 删除交易号已绑定的开票数据
        List<InvoiceTrade> invoiceTrades = invoiceTradeDao.selectByTradeNos(tradeNos.split(","));
        // For every existing binding of any given trade number, the binding and the whole
        // InvoiceBlue record of its order are deleted. Example: for "T1,T2" where T1 was bound to
        // order A, A's binding and A's InvoiceBlue row go away. A trade therefore ends up bound
        // only to the new order.
        for(InvoiceTrade invoiceTrade : invoiceTrades) {
            invoiceTradeDao.deleteByPrimaryKey(invoiceTrade.getId());
            invoiceBlueDao.deleteByOrderId(invoiceTrade.getOrderId());
        }

        InvoiceBlue invoiceBlue = new InvoiceBlue();
        // Copies the matching properties, including the fee fields set in blueInvoice. The lines
        // below then override order id, taxpayer number, in-progress status and channel.
        BeanUtils.copyProperties(blueInvoiceRequest, invoiceBlue);
        invoiceBlue.setOrderId(orderId);
        invoiceBlue.setTaxpayerNum(invoiceMerchant.getTaxpayerNum());
        invoiceBlue.setStatus(Integer.valueOf(PublicHandle.BLUE_INVOICE_ING));
        invoiceBlue.setChannel(PublicHandle.BW_CHANNEL);
        invoiceBlueDao.insert(invoiceBlue);

        // One goods row per invoice mirrors the single line item sent to the provider: quantity 1,
        // gross as unit price, net as total price, with the merchant's rate and the rounded tax.
        InvoiceBlueGoods invoiceBlueGoods = new InvoiceBlueGoods();
        invoiceBlueGoods.setOrderId(orderId);
        invoiceBlueGoods.setName("停车费");
        invoiceBlueGoods.setTaxCode(TAX_CODE);
        invoiceBlueGoods.setTotalPrice(new BigDecimal(total_price));
        invoiceBlueGoods.setTotal(new BigDecimal(1));
        // The request amount string is parsed again here with new BigDecimal(String), so a
        // non-numeric amount throws NumberFormatException inside the transaction.
        invoiceBlueGoods.setPrice(new BigDecimal(blueInvoiceRequest.getAmount()));
        invoiceBlueGoods.setTaxRate(new BigDecimal(invoiceMerchant.getTaxRate()));
        invoiceBlueGoods.setTaxAmount(new BigDecimal(tax_amount));
        invoiceBlueGoodsDao.insert(invoiceBlueGoods);

        // Inserts one binding per comma-separated token. A trade number that repeats in the string
        // produces repeated rows.
        String[] tradeNoArr = tradeNos.split(",");
        for (String tradeNo : tradeNoArr) {
            InvoiceTrade invoiceTrade = new InvoiceTrade();
            invoiceTrade.setOrderId(orderId);
            invoiceTrade.setTradeNo(tradeNo);
            invoiceTradeDao.insert(invoiceTrade);
        }
    }
}
