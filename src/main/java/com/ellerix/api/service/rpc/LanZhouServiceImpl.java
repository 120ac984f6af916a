/*
 * Sends two kinds of regular reports, a status heartbeat and a parking-space count, to an external
 * endpoint for the parks bound to the fixed PID. Both push methods follow the same path. They list
 * the bound park ids, load each park and read its third-party record. They then take the key and
 * external park id from the record's JSON params by park code and build an inner request. That
 * request's JSON is encrypted with triple DES, the envelope is signed with SHA-256, and the result
 * is posted. The PID field is the lookup value for both DAO calls, and encrypt, getSHA256 and
 * byte2Hex are stateless helpers shared by both pushes.
 */
package com.ellerix.api.service.rpc;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.org.apache.commons.codec.binary.Base64;
import com.ellerix.api.LanZhouService;
import com.ellerix.api.dao.ThirdParkDao;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.lanzhou.LanZhouCommonRequest;
import com.ellerix.api.domain.request.lanzhou.LanZhouFreeSpaceRequest;
import com.ellerix.api.domain.request.lanzhou.LanZhouHeartRequest;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.HttpTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LanZhouServiceImpl implements LanZhouService {

    private static final Logger log = LoggerFactory.getLogger(LanZhouServiceImpl.class);
    @Autowired
    private ThirdParkDao thirdParkDao;

    @Autowired
    private ParkService parkService;

    //兰州交警PID
    private String PID = "lzjj";

    /**
     * 心跳推送服务
     * @return
     */
    @Override
    public ObjectResponse<String> heartBeatPush() {
        //根据PID查找park_id
        List<Long> parkIds = thirdParkDao.selectParkByPid(PID);
        // Each bound park is handled on its own. A failed park lookup or a missing config entry
        // skips to the next park, and exceptions thrown inside the try block are printed so the
        // loop goes on.
        for (int i=0;i<parkIds.size();i++) {
            long park_id = parkIds.get(i);
            ObjectResponse<Park> byParkId = parkService.findByParkId(park_id);
            if (ResultTools.isSuccess(byParkId)) {
                //ICE已绑定兰州交警的车场ID
                Park park = byParkId.getData();
                //兰州给ICE的配置
                ThirdInfo thirdInfo = thirdParkDao.selectThirdByParkIdPID(park_id, PID);
                // The params text is parsed as a JSON object keyed by park code. Each value is a
                // string of at least two comma-separated parts, such as "key,extId".
                Map maps = (Map)JSON.parse(thirdInfo.getParams());
                String key = "";
                String parkId = "";
                Object param = maps.get(park.getParkCode());
                if (Objects.isNull(param)){
                    log.info("<兰州交警-车场心跳推送服务> 找不到车场相关配置",park.getParkCode());
                    continue;
                }
                // The first part is both the triple DES key and the last piece of the sign text.
                // The second part is sent as both the park id and the merchant code, and any parts
                // after the second are ignored.
                String[] split = param.toString().split(",");
                key = split[0];
                parkId = split[1];
                try {
                    LanZhouCommonRequest lanZhouCommonRequest = new LanZhouCommonRequest();
                    LanZhouHeartRequest lanZhouHeartRequest=new LanZhouHeartRequest();
                    // A new formatter per request keeps SimpleDateFormat, which is not
                    // thread-safe, from being shared. The timestamp uses the server's default time
                    // zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    lanZhouCommonRequest.setTimestamp(sdf.format(new Date()));
                    // The message type tells the receiver which inner payload the data field
                    // holds; the space-status push uses a different value.
                    lanZhouCommonRequest.setMessageType("1000");
                    lanZhouCommonRequest.setParkId(parkId);
                    lanZhouCommonRequest.setMerchantCode(parkId);

                    // actionTime is epoch milliseconds, while the envelope timestamp is a
                    // formatted string.
                    lanZhouHeartRequest.setActionTime(System.currentTimeMillis());
                    lanZhouHeartRequest.setStatus("online");

                    //data加密后上送
                    String dataJson = DataChangeTools.bean2gson(lanZhouHeartRequest);
                    // Only the inner payload is encrypted. The envelope fields stay plain so the
                    // receiver can find the park and check the sign.
                    String data=encrypt(dataJson,key);
                    lanZhouCommonRequest.setData(data);

                    //sign数据
                    String signContent=lanZhouCommonRequest.getVersion()+lanZhouCommonRequest.getMessageType()+data+lanZhouCommonRequest.getMerchantCode()+lanZhouCommonRequest.getTimestamp()+key;
                    // The sign covers version, message type, encrypted data, merchant code,
                    // timestamp and key, joined in that order with no separators. The data must
                    // therefore be encrypted and set first, and the receiver must join the same
                    // fields in the same order.
                    String sign=getSHA256(signContent);
                    lanZhouCommonRequest.setSign(sign);

                    // The envelope is serialized only after sign is set, so the sign is part of
                    // the posted JSON.
                    String paraJson = DataChangeTools.bean2gson(lanZhouCommonRequest);
                    //发送数据
                    String responseStr = HttpTools.postJson(thirdInfo.getPushUrl(), paraJson);
                    log.info("<兰州交警-车场心跳推送服务> parkCode{},serviceUrl[{}]，参数：{}，返回：{}",park.getParkCode(),thirdInfo.getPushUrl(), paraJson, responseStr);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 车位状态推送
     * @return
     */
    @Override
    public ObjectResponse<String> parkMsg() {
        //根据PID查找park_id
        List<Long> parkIds = thirdParkDao.selectParkByPid(PID);
        // Follows the same per-park flow as the heartbeat. A failed free-space query also skips
        // the park, and it does so before the config is read.
        for (int i=0;i<parkIds.size();i++) {
            long park_id = parkIds.get(i);
            ObjectResponse<Park> byParkId = parkService.findByParkId(park_id);
            if (ResultTools.isSuccess(byParkId)) {
                //ICE已绑定兰州交警的车场ID
                Park park = byParkId.getData();
                //获取车场空闲车位
                ObjectResponse<ParkFreespace> parkSpace = parkService.getParkSpace(park.getId());
                if(!ResultTools.isSuccess(parkSpace)){
                    log.info("查询车位数错误");
                    continue;
                }
                String key = "";
                String parkId = "";
                ParkFreespace data = parkSpace.getData();
                //兰州给ICE的配置
                ThirdInfo thirdInfo = thirdParkDao.selectThirdByParkIdPID(park_id, PID);
                Map maps = (Map)JSON.parse(thirdInfo.getParams());
                Object param = maps.get(park.getParkCode());
                if (Objects.isNull(param)){
                    log.info("<兰州交警-车位状态推送服务> 找不到车场相关配置",park.getParkCode());
                    continue;
                }
                String[] split = param.toString().split(",");
                key = split[0];
                parkId = split[1];
                try {
                    LanZhouCommonRequest lanZhouCommonRequest = new LanZhouCommonRequest();
                    LanZhouFreeSpaceRequest lanZhouFreeSpaceRequest=new LanZhouFreeSpaceRequest();
                    lanZhouFreeSpaceRequest.setRecordTime(System.currentTimeMillis());
                    // plateId carries the external park id from the config, the same value as the
                    // envelope's park id.
                    lanZhouFreeSpaceRequest.setPlateId(parkId);
                    lanZhouFreeSpaceRequest.setSlotCount(data.getTotalNum());
                    // The occupied count is total minus free; for example, 200 total with 35 free
                    // gives 165.
                    lanZhouFreeSpaceRequest.setOccupiedSlotCount(data.getTotalNum()-data.getFreeSpace());
                    //冗余数据置零
                    lanZhouFreeSpaceRequest.setOrderedSlotCount(0);
                    lanZhouFreeSpaceRequest.setLeaseOccupiedSlotCoun(0);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    lanZhouCommonRequest.setTimestamp(sdf.format(new Date()));
                    lanZhouCommonRequest.setMessageType("1003");
                    lanZhouCommonRequest.setParkId(parkId);
                    lanZhouCommonRequest.setMerchantCode(parkId);

                    //data加密后上送
                    String dataJson = DataChangeTools.bean2gson(lanZhouFreeSpaceRequest);
                    String encryptedData =encrypt(dataJson,key);
                    lanZhouCommonRequest.setData(encryptedData);

                    //sign数据
                    String signContent=lanZhouCommonRequest.getVersion()+lanZhouCommonRequest.getMessageType()+encryptedData+lanZhouCommonRequest.getMerchantCode()+lanZhouCommonRequest.getTimestamp()+key;
                    // Signed exactly as in the heartbeat, so a change to the sign order has to be
                    // made in both methods.
                    String sign=getSHA256(signContent);
                    lanZhouCommonRequest.setSign(sign);

                    String paraJson = DataChangeTools.bean2gson(lanZhouCommonRequest);
                    //发送数据
                    String responseStr = HttpTools.postJson(thirdInfo.getPushUrl(), paraJson);
                    log.info("<兰州交警-车位状态上报服务> serviceUrl[{}]，参数：{}，返回：{}",thirdInfo.getPushUrl(), paraJson, responseStr);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 对称加密算法
     * @param text
     * @param key
     * @return
     * @throws Exception
     */
    public static String encrypt(String text, String key) throws Exception {
        // Encrypts with triple DES in ECB mode with PKCS5 padding and returns Base64 text.
        // DESedeKeySpec reads the first 24 bytes of the UTF-8 key and throws InvalidKeyException
        // if there are fewer. Padding rounds the plaintext up to a multiple of 8 bytes; for
        // example, 20 bytes become 24 and encode to 32 Base64 characters.
        try {
            // 明文转utf-8字节
            byte[] src = text.getBytes("utf-8");
            // 由密钥生成DESede密钥
            DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("utf-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey securekey = keyFactory.generateSecret(dks);
            // 加密，使用DESede/ECB/PKCS5Padding填充方式
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, securekey);
            byte[] res = cipher.doFinal(src);
            return new String(Base64.encodeBase64(res), "utf-8");
        } catch (Exception e) {
            System.out.println("error");
            // The exception is rethrown after printing, so the calling push method's catch decides
            // what happens to that park.
            throw e;
        }
    }

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes of str, 64 characters on success. Any
     * exception is printed and swallowed, leaving the result as the initial empty string.
     */
    private static String getSHA256(String str){
        MessageDigest messageDigest;
        String encodestr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            encodestr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return encodestr;
    }
    /**
     * Turns each byte into two lowercase hex digits. Masking with 0xFF maps negative bytes to
     * 0..255, so byte -1 becomes 255 and gives "ff".
     */
    private static String byte2Hex(byte[] bytes){
        StringBuffer stringBuffer = new StringBuffer();
        String hex = null;
        for (int i=0;i<bytes.length;i++){
            hex = Integer.toHexString(bytes[i] & 0xFF);
            // For example, byte 10 gives "a", which is padded to "0a"; without padding, every
            // later byte would shift by one position.
            if (hex.length()==1){
                //得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(hex);
        }
        return stringBuffer.toString();
    }
}
