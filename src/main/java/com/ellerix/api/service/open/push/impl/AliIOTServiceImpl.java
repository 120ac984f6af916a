/*
 * Sends a heartbeat to the ALIIOT third party. It loads that party's record by pid and builds an
 * ApiBaseRequest with the pid and a Unix timestamp. It signs the request with the stored secret
 * key, turns it into JSON, and posts it to the party's push URL with "/heartbeat" added.
 */
package com.ellerix.api.service.open.push.impl;

import com.ellerix.api.AliIOTService;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.HttpTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ALIIOT三方
 */
@Service
public class AliIOTServiceImpl implements AliIOTService{

    private static final Logger log = LoggerFactory.getLogger(AliIOTServiceImpl.class);

    @Autowired
    private ThirdInfoDao thirdInfoDao;
    private String PID = "ALIIOT";

    @Override
    public ObjectResponse heartBeatPush() {
        ThirdInfo para = new ThirdInfo();
        para.setPid(PID);
        // If no record matches the pid, thirdInfo is null and the next line throws.
        ThirdInfo thirdInfo = thirdInfoDao.selectById(para);
        ApiBaseRequest apiBaseRequest = new ApiBaseRequest();
        apiBaseRequest.setPid(thirdInfo.getPid());
        apiBaseRequest.setTimestamp(DateTools.unixTimestamp());
        //添加签名
        String sign = null;
        // A signing failure is only printed. The sign stays null and the heartbeat is still sent.
        try {
            sign = SignTools.sign(apiBaseRequest, thirdInfo.getSecretKey());
        } catch (Exception e) {
            // 签名错误
            e.printStackTrace();
        }
        apiBaseRequest.setSign(sign);
        String json = DataChangeTools.bean2gson(apiBaseRequest);
        String url = thirdInfo.getPushUrl()+"/heartbeat";
        // The HTTP reply is ignored, so the method reports success whatever the remote side
        // answers.
        HttpTools.postJson(url, json);
        return ResponseUtils.returnSuccessResponse();
    }
}
