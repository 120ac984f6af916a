// Stand-in for the third-party HTTP platforms: checks the signed open-API envelope
// {pid, timestamp, serviceName, bizContent, sign} that the push handles send, with the key the
// platform holds for the pid (its third_info row).
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.commonbase.SignTools;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SignedEnvelope {

    @Autowired
    private ThirdInfoDao thirdInfoDao;

    /** The key of the pid's third party, or null. */
    public String keyOf(String pid) {
        ThirdInfo info = infoOf(pid);
        return info == null ? null : info.getSecretKey();
    }

    /** The params (JSON) of the pid's third party, or null. */
    public JSONObject paramsOf(String pid) {
        ThirdInfo info = infoOf(pid);
        return info == null ? null : JSON.parseObject(info.getParams());
    }

    private ThirdInfo infoOf(String pid) {
        ThirdInfo probe = new ThirdInfo();
        probe.setPid(pid);
        return thirdInfoDao.selectById(probe);
    }

    /** Whether the envelope is signed with the key. */
    public boolean verified(JSONObject envelope, String key) {
        return key != null && SignTools.getMySign(envelope, key).equals(envelope.getString("sign"));
    }

    /** The header sign of the FenMiao platforms: the lower-case MD5 of the key and the parking id. */
    public static String headerSign(String key, String parkingId) {
        return DigestUtils.md5Hex((key + parkingId).getBytes(StandardCharsets.UTF_8));
    }

    public static StubReply answer(String code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return StubReply.json(answer);
    }
}
