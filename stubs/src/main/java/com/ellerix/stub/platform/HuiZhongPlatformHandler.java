// Stand-in for the HuiZhong parking platform: takes park creation and entrance reports in the
// {signatureString, accessKeyId, encryptDataString, timestamp} envelope, the data AES/ECB encrypted
// with the key of api.hz-park, and answers returnCode 10001 when the user, the MD5 of the data and
// the report's own field are right, 10002 otherwise.
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.commonbase.MD5encryptTool;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HuiZhongPlatformHandler implements PlatformHandler {

    @Value("${api.hz-park.user}")
    private String user;

    @Value("${api.hz-park.key}")
    private String key;

    @Override
    public String prefix() {
        return "/huizhong";
    }

    @Override
    public StubReply handle(StubCall call) throws Exception {
        String required;
        if (call.getPath().equals("/parkinglot/create")) {
            required = "parkCode";
        } else if (call.getPath().equals("/parking/entrance")) {
            required = "orderNum";
        } else {
            return StubReply.status(404, "no such path");
        }
        JSONObject request = call.json();
        String data = decrypt(request.getString("encryptDataString"));
        boolean ok = user.equals(request.getString("accessKeyId"))
                && MD5encryptTool.getMD5(data).equalsIgnoreCase(request.getString("signatureString"))
                && JSON.parseObject(data).get(required) != null;
        JSONObject answer = new JSONObject();
        answer.put("returnCode", ok ? "10001" : "10002");
        answer.put("returnMsg", ok ? "成功" : "校验失败");
        return StubReply.json(answer);
    }

    /** The report a call carried. */
    public JSONObject decode(StubCall call) throws Exception {
        return JSON.parseObject(decrypt(call.json().getString("encryptDataString")));
    }

    private String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
