// Stand-in for the Hangzhou city-brain parking platform and its after-pay (leave first, pay later)
// service: takes multipart calls {accessID, sign, cipher[, file]} at /api/v2/cp/*, the cipher being
// {"data": ...} encrypted with the client's private key and signed over the cipher (SHA256withRSA);
// it knows each client by its access id (api.hangzhou for the data uploads, api.afterPay for the
// after-pay calls) and verifies and decrypts with the public half of that client's key. It keeps
// the records uploaded (filed under the day of their uploadTime) and answers the daily check and
// downUID from them; it keeps the after-pay bills and debits a bill when its plate has signed up
// for after-pay within its limit (no plate has unless signed up). Its own messages to the
// after-pay client (MQTT) are sealed with stub.hangzhou.platform-private-key. Answers are
// {resultCode, msg, ...}: 200 when the call is right, 0 otherwise.
package com.ellerix.stub.platform;

import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.common.utils.RSAUtil;
import com.ellerix.commonbase.DateTools;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HangZhouPlatformHandler implements PlatformHandler {

    private static final String PATH = "/api/v2/cp/";

    /** Upload path to record type: 0 in, 1 out, 2 pay, 3 photo. */
    private static final Map<String, Integer> UPLOADS = new HashMap<>();

    static {
        UPLOADS.put("uploadCarInData", 0);
        UPLOADS.put("uploadCarOutData", 1);
        UPLOADS.put("uploadPayRecord", 2);
        UPLOADS.put("uploadPhoto", 3);
    }

    @Value("${api.hangzhou.access-id}")
    private String accessId;

    @Value("${api.hangzhou.private-key}")
    private String privateKey;

    @Value("${api.afterPay.accessID}")
    private String afterPayAccessId;

    @Value("${api.afterPay.privateKey}")
    private String afterPayPrivateKey;

    @Value("${stub.hangzhou.platform-private-key}")
    private String platformPrivateKey;

    /** The records taken: type, day, uuid, parkingCode and their ids. */
    private final List<JSONObject> records = new CopyOnWriteArrayList<>();

    /** Plates signed up for after-pay: noSense, moneyLimit (yuan), departurePay. */
    private final Map<String, JSONObject> signUps = new ConcurrentHashMap<>();

    /** After-pay bills by billID: plateNo, shouldPay (fen), payStatus, dealTime. */
    private final Map<String, JSONObject> bills = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/hangzhou";
    }

    /** A plate signs up for after-pay, as its owner does on the platform. */
    public void signUp(String plateNo, int noSense, int moneyLimit, int departurePay) {
        signUps.put(plateNo, new JSONObject().fluentPut("noSense", noSense).fluentPut("moneyLimit", moneyLimit)
                .fluentPut("departurePay", departurePay));
    }

    /** A message of the platform to the after-pay client: {requestId, sign, cipher} of {"data"...}. */
    public String message(long requestId, JSONObject data) throws Exception {
        String cipher = RSAUtil.encryptByPrivateKey(data.toJSONString(), platformPrivateKey);
        return new JSONObject().fluentPut("requestId", requestId).fluentPut("sign", RSAUtil.sign(cipher, platformPrivateKey))
                .fluentPut("cipher", cipher).toJSONString();
    }

    @Override
    public synchronized StubReply handle(StubCall call) throws Exception {
        if (!call.getPath().startsWith(PATH)) {
            return StubReply.status(404, "no such path");
        }
        String name = call.getPath().substring(PATH.length());
        Map<String, String> parts = parts(call);
        String key = clientKey(parts.get("accessID"));
        JSONObject answer = new JSONObject();
        if (key == null || !RSAUtil.verify(parts.getOrDefault("cipher", ""), key, parts.getOrDefault("sign", ""))) {
            return StubReply.json(answer.fluentPut("resultCode", 0).fluentPut("msg", "验签失败"));
        }
        JSONObject data = decode(key, parts.get("cipher")).getJSONObject("data");
        String now = DateTools.getFormat(new Date());
        boolean ok = true;
        if (UPLOADS.containsKey(name)) {
            ok = data.getString("uid") != null && (!name.equals("uploadPhoto") || !parts.getOrDefault("file", "").isEmpty());
            if (ok) {
                records.add(new JSONObject().fluentPut("interfaceType", UPLOADS.get(name))
                        .fluentPut("day", data.getString("uploadTime").substring(0, 10)).fluentPut("uuid", data.getString("uid"))
                        .fluentPut("parkingCode", data.getString("parkingCode")).fluentPut("arriveId", data.getString("arriveID"))
                        .fluentPut("endId", data.getString("endID")).fluentPut("billId", data.getString("billID"))
                        .fluentPut("photoId", data.getString("photoID")));
            }
        } else if (name.equals("uploadCheckRecord")) {
            String code = data.getString("parkingCode");
            String day = data.getString("checkDate");
            answer.put("accountMark", missing(data.getIntValue("arriveNum"), code, day, 0)
                    + missing(data.getIntValue("leaveNum"), code, day, 1) + missing(data.getIntValue("payNum"), code, day, 2));
            answer.put("photoMark", missing(data.getIntValue("photoNum"), code, day, 3));
        } else if (name.equals("downUID")) {
            answer.put("result", taken(data.getString("parkingCode"), data.getString("accountDate"), data.getInteger("type")));
        } else if (name.equals("uploadHeartbeat")) {
            answer.put("srvTime", now);
        } else if (name.equals("uploadParkingState")) {
            ok = data.getInteger("totalBerthNum") != null && data.getInteger("freeBerthNum") != null;
        } else if (name.equals("applyPayment") && data.containsKey("billID")) {
            JSONObject bill = new JSONObject().fluentPut("plateNo", data.getString("plateNo"))
                    .fluentPut("shouldPay", data.getIntValue("shouldPay")).fluentPut("payStatus", 0);
            bills.put(data.getString("billID"), bill);
            ok = debit(bill, now);
            answer.putAll(bill);
            answer.remove("plateNo");
        } else if (name.equals("applyPayment")) {
            JSONObject signUp = signUps.get(data.getString("plateNo"));
            ok = signUp != null;
            if (ok) {
                answer.putAll(signUp);
            }
        } else if (name.equals("getPayResult")) {
            JSONObject bill = bills.get(data.getString("billID"));
            ok = bill != null;
            if (ok) {
                debit(bill, now);
                answer.put("payStatus", bill.get("payStatus"));
                answer.put("dealTime", bill.get("dealTime"));
            }
        } else if (name.equals("confirmDeparturePayInfo") || name.equals("uploadFee") || name.equals("confirmPayResult")) {
            ok = data.getBooleanValue("success") && data.getJSONObject("params") != null;
        } else {
            return StubReply.status(404, "no such path");
        }
        return StubReply.json(answer.fluentPut("resultCode", ok ? 200 : 0).fluentPut("msg", ok ? "业务成功" : "数据不完整或未签约"));
    }

    /** Pays an unpaid bill when its plate has signed up for after-pay and the bill is within its limit. */
    private boolean debit(JSONObject bill, String now) {
        JSONObject signUp = signUps.get(bill.getString("plateNo"));
        if (bill.getIntValue("payStatus") == 0 && signUp != null && signUp.getIntValue("departurePay") == 1
                && bill.getIntValue("shouldPay") <= signUp.getIntValue("moneyLimit") * 100) {
            bill.put("payStatus", 1);
            bill.put("dealTime", now);
        }
        return bill.getIntValue("payStatus") == 1;
    }

    private int missing(int claimed, String code, String day, int type) {
        return Math.max(0, claimed - taken(code, day, type).size());
    }

    private JSONArray taken(String code, String day, Integer type) {
        return new JSONArray(records.stream().filter(r -> (code == null || code.equals(r.getString("parkingCode")))
                && r.getString("day").equals(day) && r.getInteger("interfaceType").equals(type)).collect(Collectors.toList()));
    }

    /** The record a call carried: {"data": ...}. */
    public JSONObject decode(StubCall call) throws Exception {
        Map<String, String> parts = parts(call);
        return decode(clientKey(parts.get("accessID")), parts.get("cipher"));
    }

    /** The public key (base64 X.509) of the client with the access id, or null. */
    private String clientKey(String id) throws Exception {
        String key = accessId.equals(id) ? privateKey : afterPayAccessId.equals(id) ? afterPayPrivateKey : null;
        return key == null ? null : Base64.getEncoder().encodeToString(StubRsa.publicKeyOf(key).getEncoded());
    }

    private static JSONObject decode(String key, String cipher) throws Exception {
        return JSON.parseObject(RSAUtil.decryptByPublicKey(cipher, key));
    }

    /** The text parts of a multipart/form-data body by name. */
    private static Map<String, String> parts(StubCall call) {
        String type = call.getHeaders().getOrDefault("content-type", "");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        Map<String, String> parts = new HashMap<>();
        for (String part : call.getBody().split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
            }
        }
        return parts;
    }
}
