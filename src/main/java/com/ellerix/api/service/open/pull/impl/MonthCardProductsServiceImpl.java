/*
 * Lists the month-card products of a park. The request is converted and checked with verifyParams,
 * the products are fetched by park code, and each product is mapped to a response item with its
 * duration and price turned into strings. A null or empty product list gives a "404" error even
 * when the service call succeeded.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.MonthCardProductsRequest;
import com.ellerix.api.domain.response.open.QueryMonthCardProductResponse;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.MonthCarService;
import com.ellerix.cloudcenter.api.response.MonthProductDto;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MonthCardProductsServiceImpl extends AbstractService implements RequestService {

    @Autowired
    private MonthCarService monthCarService;

    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {

        MonthCardProductsRequest queryMonthCardProductRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), MonthCardProductsRequest.class);
        // Parameters are checked before the request is logged and read.
        verifyParams(queryMonthCardProductRequest);
        logger.info("请求数据 {}", queryMonthCardProductRequest.toString());

        String parkCode = queryMonthCardProductRequest.getParkCode();

        ObjectResponse<List<MonthProductDto>> listObjectResponse = monthCarService.getMonthProductList(parkCode);

        // notError checks the service result before the list is read.
        ResponseUtils.notError(listObjectResponse);

        List<MonthProductDto> monthProductDtoList = listObjectResponse.getData();
        if (null != monthProductDtoList && monthProductDtoList.size() > 0){

            List<QueryMonthCardProductResponse> responseList = new ArrayList<>();
            for (MonthProductDto monthProductDto : monthProductDtoList){
                QueryMonthCardProductResponse queryMonthCardProductResponse = new QueryMonthCardProductResponse();
                queryMonthCardProductResponse.setId(monthProductDto.getId());
                // Duration and price become text, so a duration of 12 is sent as "12". The price
                // uses its own toString form.
                queryMonthCardProductResponse.setDuration(String.valueOf(monthProductDto.getDuration()));
                queryMonthCardProductResponse.setName(monthProductDto.getName());
                queryMonthCardProductResponse.setPaymoney(monthProductDto.getPaymoney().toString());
                responseList.add(queryMonthCardProductResponse);
            }
            logger.info("处理数据 {}", responseList.toString());
            // Items keep the order in which the service returned the products.
            return ResponseUtils.returnSuccessResponse(responseList);
        }
        // A "404" here means only that the park has no products, because service errors are
        // checked at notError earlier.
        return ResponseUtils.returnErrorResponse("404");
    }
}
