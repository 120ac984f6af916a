/*
 * Handles merchant registration and the provider's push callbacks, delegating every call to
 * GoldenHandle. Registration is validated first, and the handler's boolean becomes success or 500,
 * with 400 for failed validation. Push payloads arrive as JSON strings, are parsed into string
 * maps and routed by fields in them.
 */
package com.ellerix.api.service.invoice.impl;

import com.ellerix.api.domain.request.invoice.RegisterMerchantRequest;
import com.ellerix.api.service.handle.invoice.GoldenHandle;
import com.ellerix.api.service.invoice.InvoiceService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.validator.Validator;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InvoiceServiceImpl implements InvoiceService {
    @Autowired
    private GoldenHandle goldenHandle;

    @Override
    public ObjectResponse registerMerchant(RegisterMerchantRequest registerMerchantRequest) {
        if (Validator.validate(registerMerchantRequest)) {
            boolean isSuccess = goldenHandle.registerMerchant(registerMerchantRequest);
            if (isSuccess) {
                return ResponseUtils.returnSuccessResponse();
            }
            return ResponseUtils.returnErrorResponse("500");
        }
        return ResponseUtils.returnErrorResponse("400");
    }

    @Override
    public String pushRegister(String params) {
        return goldenHandle.pushRegister(params);
    }

    /**
     * notify_type selects the handler: "invoice.blue" for issue results, "invoice.card" for card
     * notices; any other or missing type returns null without processing.
     */
    @Override
    public String pushInvoiceRet(String params) {
        Map<String,String> paraMap = DataChangeTools.json2MapString(params);
        String notify_type = paraMap.get("notify_type");
        if ("invoice.blue".equals(notify_type)) {
            return goldenHandle.pushInvoiceRet(paraMap);
        }else if ("invoice.card".equals(notify_type)) {
            return goldenHandle.pushCard(paraMap);
        }
        return null;
    }

    /**
     * Only order_id is read from the payload and passed to createCard; this method returns null
     * whatever createCard does.
     */
    @Override
    public String authPush(String params) {
        Map<String,String> map = DataChangeTools.json2MapString(params);
        String order_id = map.get("order_id");
        goldenHandle.createCard(order_id);
        return null;
    }
}
