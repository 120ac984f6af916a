/*
 * Holds shared invoice status codes, channel ids and a tax classification code, and offers a
 * blocking read that polls Redis until a key appears. getDataFromRedis reads the key every 50 ms
 * until it gets a non-null value, the time limit passes, or the thread is interrupted; in the last
 * two cases it returns null.
 */
package com.ellerix.api.service.handle;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.commonbase.ToolsUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PublicHandle {

    /**
     * Status codes are kept as strings; AliInvoiceHandle converts them with Integer.valueOf when
     * it reads or writes InvoiceBlue status.
     */
    public static final String BLUE_INVOICE_SUCCESS = "2";

    public static final String BLUE_INVOICE_FAILE = "-2";

    public static final String BLUE_INVOICE_ING = "1";

    public static final Integer GD_CHANNEL = 1;

    public static final Integer PT_CHANNEL = 2;

    public static final Integer BW_CHANNEL = 3;

    public static final String TAX_CODE = "3040502020200000000";

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final int INTERVAL = 50;

    @Autowired
    private RedisUtils redisUtils;

    /**
     * 阻塞等待redis数据
     *
     * @param key
     * @param timeOut  等待时间
     * @return
     */
    public Object getDataFromRedis(String key, Long timeOut) {
        Long currentTimeMillis = System.currentTimeMillis();
        // timeOut is in milliseconds; a zero or negative value skips the loop, so it returns null
        // without reading.
        Long lastTime = currentTimeMillis + timeOut;
        int attempt=1;
        // With timeOut 200, reads happen at about 0, 50, 100 and 150 ms, then the loop ends at
        // 200, giving about four attempts.
        while (lastTime > currentTimeMillis) {
            Object data = redisUtils.get(key);
            if (ToolsUtil.isNotNull(data)) {
                logger.info("第{}次从redis中读取到了key：{}响应的信息！",attempt,key);
                return data;
            }
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so callers can still see it, then gives up and
                // returns null.
                Thread.currentThread().interrupt();
                break;
            }
            currentTimeMillis = System.currentTimeMillis();
            attempt++;
        }
        logger.info("时限内未查询到key：{}响应的信息！",key);
        return null;
    }
}
