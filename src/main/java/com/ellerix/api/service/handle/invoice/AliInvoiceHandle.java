/*
 * Sends invoice operations to an HTTP invoicing API whose base URL and credentials come from
 * AliInvoiceConfig. Every call posts form parameters with channel "Piaotong" and
 * accessId/accessSecret headers, and treats a reply as accepted only when errCode is "9999".
 * blueInvoice submits a one-line invoice and, once it is accepted, writes the local order, goods
 * and trade-link rows through saveRecord. searchInvoiceStatus later polls each in-progress
 * PT-channel row, copies the finished PDF and a PNG render to OSS, updates the row, and caches
 * both URLs in Redis under the order id. searchMerchant looks up buyer titles, and authorize
 * fetches a WeChat card authorization link.
 */
package com.ellerix.api.service.handle.invoice;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ellerix.api.OssService;
import com.ellerix.api.common.config.AliInvoiceConfig;
import com.ellerix.api.common.redis.RedisUtils;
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
import com.ellerix.api.domain.response.invoice.AliInvoiceBaseResponse;
import com.ellerix.api.domain.response.invoice.AliInvoiceResponse;
import com.ellerix.api.domain.response.invoice.AliInvoiceResultResponse;
import com.ellerix.api.domain.response.invoice.AliInvoiceWxAuthLinkResponse;
import com.ellerix.api.domain.response.invoice.InvoicePaperInfoResponse;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.api.service.handle.PublicHandle;
import com.ellerix.commonbase.Base64Tools;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Component
public class AliInvoiceHandle implements IAliInvoice {

    private static final Logger log = LoggerFactory.getLogger(AliInvoiceHandle.class);

    /**
     * Same classification code as PublicHandle.TAX_CODE; it is sent with each invoice line and
     * stored on the goods row.
     */
    private static final String TAX_CODE = "3040502020200000000";
    /**
     * Each path is appended to the configured base URL.
     */
    private static final String INVOICE_PATH = "/invoice/openBlueInvoice";
    private static final String SEARCH_PATH = "/invoice/queryInvoice";
    private static final String TITAL_PATH = "/invoice/queryTitleInfo";
    private static final String WXAUTH_PATH = "/invoice/authWechatCard";

    @Autowired
    private InvoiceMerchantDao invoiceMerchantDao;

    @Autowired
    private AliInvoiceConfig aliInvoiceConfig;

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

    @Override
    public ObjectResponse registerMerchant(RegisterMerchantRequest registerMerchantRequest) {
        return null;
    }

    @Override
    @Transactional
    public ObjectResponse blueInvoice(BlueInvoiceRequest blueInvoiceRequest, InvoiceMerchant invoiceMerchant) {
        String tradeNos = blueInvoiceRequest.getTradeNos();
        // The request amount includes tax, and taxRate is a fraction, so the net price is amount /
        // (1 + taxRate).
        Double amount = ToolsUtil.parseDouble(blueInvoiceRequest.getAmount());
        Double taxRate = invoiceMerchant.getTaxRate();
        Double total_price = amount / (1 + taxRate);
        // For example, amount 100 at rate 0.13 gives a net of 88.4955…, formatted as "88.5"
        // because "#.##" drops trailing zeros. The tax is 88.4955… × 0.13, formatted as "11.5".
        // The tax uses the unrounded net.
        DecimalFormat df = new DecimalFormat("#.##");
        String total_price_str = df.format(total_price);
        String tax_amount_str = df.format(total_price * taxRate);

        Map<String, Object> params = Maps.newHashMap();
        params.put("channel", "Piaotong");
        params.put("taxpayerNum", invoiceMerchant.getTaxpayerNum());
        params.put("buyerName", blueInvoiceRequest.getBuyerTitle());
        params.put("buyerTaxpayerNum", blueInvoiceRequest.getBuyerTaxcode());
        params.put("takerEmail", blueInvoiceRequest.getBuyerEmail());
        List<Map<String, Object>> itemList = Lists.newArrayList();
        Map<String, Object> item = Maps.newHashMap();
        item.put("goodsName", blueInvoiceRequest.getProductName());
        item.put("taxClassificationCode", TAX_CODE);
        // The single line sent has quantity 1 and carries the tax-inclusive amount; the net and
        // tax computed above are only stored locally.
        item.put("quantity", 1);
        item.put("unitPrice", amount);
        item.put("invoiceAmount", amount);
        item.put("taxRateValue", taxRate);
        itemList.add(item);
        // itemList travels as a JSON string inside one form field, not as nested form data.
        params.put("itemList", JSONUtil.toJsonStr(itemList));

        log.info("<ali发票请求参数>{}", JSONUtil.toJsonStr(params));
        String response = HttpRequest.post(aliInvoiceConfig.getUrl() + INVOICE_PATH)
                .header("accessId",aliInvoiceConfig.getAppkey())
                .header("accessSecret",aliInvoiceConfig.getAppsecret())
                .form(params).execute().body();
        log.info("<ali发票响应参数>{}", response);
        AliInvoiceBaseResponse aliInvoiceBaseResponse = JSONUtil.toBean(response, AliInvoiceBaseResponse.class);
        if (aliInvoiceBaseResponse.getErrCode().equals("9999")) {
            AliInvoiceResponse aliInvoiceResponse = DataChangeTools.convert2bean(aliInvoiceBaseResponse.getData(), AliInvoiceResponse.class);
            // The remote request has already been submitted here, so the transaction covers only
            // the local writes in saveRecord. The returned serial number becomes the local orderId
            // that searchInvoiceStatus later polls by.
            saveRecord(blueInvoiceRequest, tradeNos, aliInvoiceResponse.getInvoiceReqSerialNo(), invoiceMerchant, total_price_str, tax_amount_str);
            return ResultTools.success(aliInvoiceResponse.getInvoiceReqSerialNo());
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR);
    }

    @Override
    public ObjectResponse<List<SearchMerchantResponse>> searchMerchant(SearchMerchantRequest searchMerchantRequest) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("channel", "Piaotong");
        params.put("enterpriseName", searchMerchantRequest.getBuyerTitle());
        String response = HttpRequest.post(aliInvoiceConfig.getUrl() + TITAL_PATH)
                .header("accessId",aliInvoiceConfig.getAppkey())
                .header("accessSecret",aliInvoiceConfig.getAppsecret())
                .form(params).execute().body();
        AliInvoiceBaseResponse aliInvoiceBaseResponse = JSONUtil.toBean(response, AliInvoiceBaseResponse.class);
        if (aliInvoiceBaseResponse.getErrCode().equals("9999")) {
            // The data is read as a raw map, and titleInfoModelList is expected to hold maps with
            // taxpayerNum and enterpriseName.
            Map<String, List> map = DataChangeTools.convert2bean(aliInvoiceBaseResponse.getData(), Map.class);
            List<Map> searchResponses = map.get("titleInfoModelList");
            if (!CollectionUtils.isEmpty(searchResponses)) {
                List<SearchMerchantResponse> merchantResponses = Lists.newArrayList();
                searchResponses.forEach(titleInfo -> {
                    SearchMerchantResponse searchMerchantResponse = new SearchMerchantResponse();
                    searchMerchantResponse.setBuyer_taxcode((String) titleInfo.get("taxpayerNum"));
                    searchMerchantResponse.setBuyer_title((String) titleInfo.get("enterpriseName"));
                    merchantResponses.add(searchMerchantResponse);
                });
                return (ResultTools.success(merchantResponses));
            }
        }
        // An accepted reply with an empty title list returns the same failure as a rejected call.
        return ResultTools.fail(CodeConstantsEnum.ERROR);
    }

    @Override
    public ObjectResponse searchInvoiceStatus() {
        // Selects rows on the PT channel whose status is 1 (in progress) and queries them one at a
        // time, one HTTP call per row.
        List<InvoiceBlue> invoiceBlues = invoiceBlueDao.selectByChannelAndStatus(PublicHandle.PT_CHANNEL, Integer.valueOf(PublicHandle.BLUE_INVOICE_ING));
        if (!CollectionUtils.isEmpty(invoiceBlues)) {
            invoiceBlues.forEach(invoiceBlue -> {
                Map<String, Object> params = Maps.newHashMap();
                params.put("channel", "Piaotong");
                params.put("taxpayerNum", invoiceBlue.getTaxpayerNum());
                params.put("invoiceReqSerialNo", invoiceBlue.getOrderId());
                String response = HttpRequest.post(aliInvoiceConfig.getUrl() + SEARCH_PATH)
                        .header("accessId",aliInvoiceConfig.getAppkey())
                        .header("accessSecret",aliInvoiceConfig.getAppsecret())
                        .form(params).execute().body();
                log.info("<阿里开票查询结果>{}", response);
                AliInvoiceBaseResponse aliInvoiceBaseResponse = JSONUtil.toBean(response, AliInvoiceBaseResponse.class);
                // When errCode is not "9999", the row is neither changed nor written, so it is
                // picked up again on the next pass.
                if (aliInvoiceBaseResponse.getErrCode().equals("9999")) {
                    AliInvoiceResultResponse aliInvoiceResponse = DataChangeTools.convert2bean(aliInvoiceBaseResponse.getData(), AliInvoiceResultResponse.class);
                    String orderId = aliInvoiceResponse.getInvoiceReqSerialNo();
                    // The message is recorded before the code is checked, so for any code other
                    // than "0000" or "9999" the row keeps status 1 but still gets the latest
                    // remark through the update below.
                    invoiceBlue.setRemark(aliInvoiceResponse.getMsg());
                    if (aliInvoiceResponse.getCode().equals("0000")) {
                        String pdf_url = aliInvoiceResponse.getDownloadUrl();
                        // The download URL arrives Base64-encoded and is decoded before it is
                        // fetched and stored.
                        pdf_url = Base64Tools.decode(pdf_url);
                        String pdfFileName = "invoice/pdf/" + orderId + ".pdf";
                        try {
                            ossService.uploadFileStream(FileTools.downLoadFromUrl(pdf_url), pdfFileName);
                        } catch (IOException e) {
                            // The row stays in progress and is polled again on the next pass.
                            e.printStackTrace();
                            // Returning from the lambda skips only this row; the remaining rows
                            // are still processed.
                            return;
                        }
                        // The PDF is read back from OSS into a local file so PdfUtils can render
                        // it to an image.
                        File pdfFile = ossService.getOSS2File(pdfFileName);
                        File imgFile = PdfUtils.pdf2PicFile(pdfFile, orderId);
                        String imgFileName = "invoice/img/" + orderId + ".png";
                        ossService.uploadFile(imgFile, imgFileName);

                        // The local copies are deleted after the image upload; the OSS objects
                        // keep the stored paths.
                        imgFile.delete();
                        pdfFile.delete();

                        invoiceBlue.setStatus(Integer.valueOf(PublicHandle.BLUE_INVOICE_SUCCESS));
                        invoiceBlue.setPdfPath(pdfFileName);
                        invoiceBlue.setImgPath(imgFileName);
                        invoiceBlue.setPdfUrl(pdf_url);
                        invoiceBlue.setTicketSn(aliInvoiceResponse.getInvoiceNo());
                        invoiceBlue.setTicketCode(aliInvoiceResponse.getInvoiceCode());
                        invoiceBlue.setTicketDate(aliInvoiceResponse.getInvoiceDate());
                        invoiceBlue.setFeeWithoutTax(aliInvoiceResponse.getNoTaxAmount());
                        invoiceBlue.setTax(aliInvoiceResponse.getTaxAmount());
                        invoiceBlue.setCheckCode(aliInvoiceResponse.getSecurityCode());
                        invoiceBlue.setRemark(aliInvoiceResponse.getMsg());

                        InvoicePaperInfoResponse invoicePaperInfoResponse = new InvoicePaperInfoResponse();
                        invoicePaperInfoResponse.setPdfUrl(ossService.getImageUrl(pdfFileName));
                        invoicePaperInfoResponse.setImgUrl(ossService.getImageUrl(imgFileName));
                        // Caches the OSS-served URLs for the PDF and image under the order id,
                        // with an expiry argument of 3600.
                        redisUtils.set(orderId, invoicePaperInfoResponse, 3600L);
                    }
                    // Code "9999" marks the invoice as failed (status -2); after that the row is
                    // no longer selected by this poll.
                    if (aliInvoiceResponse.getCode().equals("9999")) {
                        invoiceBlue.setStatus(Integer.valueOf(PublicHandle.BLUE_INVOICE_FAILE));
                        invoiceBlue.setRemark(aliInvoiceResponse.getMsg());
                    }
                    // Runs for every row whose query was accepted, whatever the result code, keyed
                    // by order id.
                    invoiceBlueDao.updateByOrderId(invoiceBlue);
                }
            });
        }
        // Returns success even when individual rows failed or were skipped.
        return ResultTools.success();
    }

    @Override
    public ObjectResponse authorize(AuthorizeRequest request, InvoiceBlue invoiceBlue) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("channel", "Piaotong");
        params.put("taxpayerNum", invoiceBlue.getTaxpayerNum());
        params.put("invoiceReqSerialNo", invoiceBlue.getOrderId());
        params.put("invoiceSource", request.getSource());
        String response = HttpRequest.post(aliInvoiceConfig.getUrl() + WXAUTH_PATH)
                .header("accessId",aliInvoiceConfig.getAppkey())
                .header("accessSecret",aliInvoiceConfig.getAppsecret())
                .form(params).execute().body();
        AliInvoiceBaseResponse aliInvoiceBaseResponse = JSONUtil.toBean(response, AliInvoiceBaseResponse.class);
        if (aliInvoiceBaseResponse.getErrCode().equals("9999")) {
            AliInvoiceWxAuthLinkResponse aliInvoiceResponse = DataChangeTools.convert2bean(aliInvoiceBaseResponse.getData(), AliInvoiceWxAuthLinkResponse.class);
            // The authorization link arrives Base64-encoded and is returned decoded.
            return ResultTools.success(Base64Tools.decode(aliInvoiceResponse.getWeChatAuthUrl()));
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR);
    }

    /**
     * 保存开票数据
     *
     * @param blueInvoiceRequest
     * @param tradeNos
     * @param orderId
     * @param invoiceMerchant
     * @param total_price
     * @param tax_amount
     */
    private void saveRecord(BlueInvoiceRequest blueInvoiceRequest, String tradeNos, String orderId, InvoiceMerchant invoiceMerchant, String total_price, String tax_amount) {
        // Re-invoicing replaces earlier links. For "T1,T2", if T1 was linked to order A, both the
        // T1 link row and A's InvoiceBlue row are deleted before the new order is written.
        List<InvoiceTrade> invoiceTrades = invoiceTradeDao.selectByTradeNos(tradeNos.split(","));
        for (InvoiceTrade invoiceTrade : invoiceTrades) {
            invoiceTradeDao.deleteByPrimaryKey(invoiceTrade.getId());
            invoiceBlueDao.deleteByOrderId(invoiceTrade.getOrderId());
        }

        InvoiceBlue invoiceBlue = new InvoiceBlue();
        // Copies same-named properties from the request first; the fields set after this override
        // or add to them.
        BeanUtils.copyProperties(blueInvoiceRequest, invoiceBlue);
        invoiceBlue.setOrderId(orderId);
        invoiceBlue.setTaxpayerNum(invoiceMerchant.getTaxpayerNum());
        invoiceBlue.setStatus(Integer.valueOf(PublicHandle.BLUE_INVOICE_ING));
        invoiceBlue.setChannel(PublicHandle.PT_CHANNEL);
        invoiceBlueDao.insert(invoiceBlue);

        InvoiceBlueGoods invoiceBlueGoods = new InvoiceBlueGoods();
        invoiceBlueGoods.setOrderId(orderId);
        invoiceBlueGoods.setName(blueInvoiceRequest.getProductName());
        invoiceBlueGoods.setTaxCode(TAX_CODE);
        // The net and tax come from the formatted strings, so they are stored at two decimals at
        // most, for example 88.5 and 11.5.
        invoiceBlueGoods.setTotalPrice(new BigDecimal(total_price));
        invoiceBlueGoods.setTotal(new BigDecimal(1));
        // The unit price is the raw tax-inclusive request amount, parsed directly as a decimal
        // string.
        invoiceBlueGoods.setPrice(new BigDecimal(blueInvoiceRequest.getAmount()));
        // new BigDecimal(double) keeps the double's exact binary value, not its short decimal
        // text.
        invoiceBlueGoods.setTaxRate(new BigDecimal(invoiceMerchant.getTaxRate()));
        invoiceBlueGoods.setTaxAmount(new BigDecimal(tax_amount));
        invoiceBlueGoodsDao.insert(invoiceBlueGoods);

        // Writes one link row per comma-separated trade number, all pointing at the new orderId; a
        // repeated number produces repeated rows.
        String[] tradeNoArr = tradeNos.split(",");
        for (String tradeNo : tradeNoArr) {
            InvoiceTrade invoiceTrade = new InvoiceTrade();
            invoiceTrade.setOrderId(orderId);
            invoiceTrade.setTradeNo(tradeNo);
            invoiceTradeDao.insert(invoiceTrade);
        }
    }

}
