/*
 * Receives electronic-invoice callbacks for merchant registration results, invoice issuing results
 * and authorization-link results. Each endpoint logs the raw body and returns the string
 * InvoiceServiceImpl produces for it, so the service decides the reply format.
 */
package com.ellerix.api.controller.invoice;

import com.ellerix.api.service.invoice.impl.InvoiceServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 电子发票
 */
@RestController
@RequestMapping("/invoice")
public class InvoiceController {

    private static final Logger log = LoggerFactory.getLogger(InvoiceController.class);

    /**
     * Injected as the concrete InvoiceServiceImpl class; all three endpoints delegate to this one
     * instance.
     */
    @Autowired
    private InvoiceServiceImpl invoiceService;

    /**
     * 商户注册结果 推送接口
     */
    @RequestMapping(value = "/merchant/register")
    public String pushRegister(@RequestBody String params) {
        // The mapping above names no HTTP method, so any method on this path is served, while
        // @RequestBody still requires a body.
        log.info("<电子发票功能> 商户注册推送进入，参数：{}", params);
        return invoiceService.pushRegister(params);
    }


    /**
     * 开发票结果推送接口
     */
    @RequestMapping(value = "/blue-push")
    public String pushInvoiceRet(@RequestBody String params) throws Exception {
        log.info("<电子发票功能> 开发票结果推送进入，参数：{}", params);
        // Exceptions from the service propagate out of the controller, as the throws Exception
        // clause allows.
        return invoiceService.pushInvoiceRet(params);
    }


    /**
     * 授权链接结果推送
     */
    @RequestMapping(value = "/auth-push")
    public String authPush(@RequestBody String params) throws Exception {
        log.info("<电子发票功能> 授权链接结果推送进入，参数：{}", params);
        return invoiceService.authPush(params);
    }



}
