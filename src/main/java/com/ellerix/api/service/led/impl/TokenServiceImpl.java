/*
 * Issues access tokens to third parties. token looks up the caller's record by appid, then checks
 * an MD5 signature over the request parameters using that record's secret key. Only on a match
 * does it return a token from TokenUtils.genToken. An unknown appid and a failed signature both
 * yield the same 401 response. The signature check removes the sign entry from the caller's map,
 * so the map is changed once token returns.
 */
package com.ellerix.api.service.led.impl;

import com.ellerix.api.common.utils.TokenUtils;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.service.led.TokenService;
import com.ellerix.commonbase.MD5encryptTool;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.constants.CodeConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * LED项目-获取用户身份凭证
 */
@Service
public class TokenServiceImpl implements TokenService {
    private static final Logger log = LoggerFactory.getLogger(TokenServiceImpl.class);

    @Autowired
    private ThirdInfoDao thirdInfoDao;
    /**
     * 获取用户身份凭证
     */
    @Override
    public String token(Map<String, Object> paraMap) {
        // appid must be a String, or this cast throws a ClassCastException that is not caught
        // here.
        String appid = (String) paraMap.get("appid");
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setPid(appid);
        thirdInfo = thirdInfoDao.selectById(thirdInfo);
        if (thirdInfo == null) {
            return ResultTools.setResponse("401", CodeConstants.getName("401"));
        }
        String secretKey = thirdInfo.getSecretKey();
        boolean verifyResult = verifyMD5Sign(paraMap, secretKey);
        if (verifyResult) {
            // The token is built from the appid alone and returned under the accessToken key.
            String token = TokenUtils.genToken(appid);
            Map<String,String> ret = new HashMap<>();
            ret.put("accessToken", token);
            return ResultTools.setResponse("200", CodeConstants.getName("200"), ret);
        } else {
            return ResultTools.setResponse("401", CodeConstants.getName("401"));
        }
    }


    /**
     * Returns true only when the sign value equals the MD5 of SignTools.getSignContent over the
     * remaining entries and the key. Any exception, including a missing (null) sign or a
     * non-String one, is caught, printed and treated as a mismatch.
     */
    private static boolean verifyMD5Sign(Map<String, Object> map, String key){
        String sign = "";
        String mySign = "";
        String linkString = "";
        try {
            sign = (String) map.get("sign");
            // sign is removed before the content is built so that the signature does not cover
            // itself, and this changes the caller's map.
            map.remove("sign");
            linkString = SignTools.getSignContent(map, key);
            mySign = MD5encryptTool.getMD5(linkString);
            // MessageDigest.isEqual compares the UTF-8 bytes of both strings, and unequal lengths
            // give false.
            if (MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8), mySign.getBytes(StandardCharsets.UTF_8))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure is logged with the parameter map, the appid and the received sign, and "-" is
        // written where the computed signature would go.
        log.info("<\u7b7e\u540d\u6821\u9a8c> MD5\u9a8c\u7b7e\u4e0d\u901a\u8fc7\uff0cmd5\u7684\u5b57\u7b26\u4e32\uff1a{}\uff0cappid\uff1a{}, sign\uff1a{}\uff0cmySign\uff1a{}",
                map, map.get("appid"), sign, "-");
        return false;
    }


}
