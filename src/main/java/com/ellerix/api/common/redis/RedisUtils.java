/*
 * Wraps a Spring RedisTemplate with helpers for existence checks, deletes, reads, prefix scans and
 * writes, adding a profile prefix from RedisConfig to the keys they touch. The prefix is loaded
 * once in init after injection, so init must run before any helper is used. Most helpers catch
 * exceptions, print them, and return false or null instead of throwing. isValidity probes the
 * connection by writing a short-lived key through the expiring set.
 */
package com.ellerix.api.common.redis;

import com.ellerix.api.common.config.RedisConfig;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Component;

@Component
public class RedisUtils {

    private static Logger logger = LoggerFactory.getLogger(RedisUtils.class);
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private RedisConfig redisConfig;
    /**
     * Added in front of keys by exists, remove, get, set and the prefix scans; it stays null until
     * init runs.
     */
    private String keyProfile;

    @PostConstruct
    public void init(){
        this.keyProfile = redisConfig.getKeyProfile();
    }

    /**
     * 测试连接状态
     *
     * @return true有效，false无效
     */
    public boolean isValidity() {
        try {
            // Writes key "test" with a one-second expiry and returns true only if both the write
            // and the expiry call finish without throwing.
            return set("test", "test", 1L);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("redis连接错误: {}" ,e);
        }
        return false;
    }

    /**
     * 删除key
     */
    public void remove(String... keys) {
        for (String key : keys) {
            // This call resolves to the single-key remove(String) overload, not back to this
            // varargs method, so each key is prefixed and checked on its own.
            remove(key);
        }
    }

    /**
     * 删除匹配的多个key
     */
    public void removePattern(String pattern) {
        // The pattern is passed as given, with no profile prefix added, and delete runs only when
        // at least one key matched.
        Set<Serializable> keys = redisTemplate.keys(pattern);
        if (keys.size() > 0)
            redisTemplate.delete(keys);
    }

    /**
     * 删除key
     */
    public void remove(String key) {
        // exists reports false when the check throws, so no delete is attempted on a failing
        // connection.
        if (exists(key)) {
            redisTemplate.delete(keyProfile + key);
        }
    }

    /**
     * 判断key是否存在
     *
     * @return true 存在 false不存在
     */
    public boolean exists(String key) {
        boolean res = false;

        try {
            // If this throws, res stays false, so a connection error looks the same as a missing
            // key.
            res = redisTemplate.hasKey(keyProfile + key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    ////////////////////////////////
    //============String=============//
    ///////////////////////////////

    /**
     * 实现命令：GET key，返回 key 所关联的字符串值。
     *
     * @param key 键
     * @return 值
     */
    public Object get(String key) {
        Object result = null;

        try {
            ValueOperations<Serializable, Object> operations = redisTemplate.opsForValue();
            // Returns null both for a missing key and when the read throws.
            result = operations.get(keyProfile + key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 前缀模糊查询所有key
     */
    public Set<String> prefixGetKeys(String prefix) {
        // With profile "dev:" and prefix "user", the pattern becomes "dev:user*". The returned
        // keys already carry the profile, so passing them to get or remove would add it a second
        // time.
        prefix =keyProfile + prefix + "*";
        return redisTemplate.keys(prefix);
    }

    /**
     * 前缀模糊查询
     */
    public List multiGet(String prefix) {

        /**
         * 前缀模糊查询
         */
        prefix = keyProfile + prefix +"*";
        Set<String> keys = redisTemplate.keys(prefix);
        // Keys are found with one KEYS scan, and then all their values are fetched in a single
        // multi-get.
        return redisTemplate.opsForValue().multiGet(keys);

    }
    /**
     * 实现命令：SET key value，设置 key 所拥有的字符串值。
     *
     * @param key  键
     * @param value  key 所拥有的字符串值
     * @return 状态
     */
    public boolean set(String key, Object value) {
        boolean result = false;

        try {
            ValueOperations<Serializable, Object> operations = redisTemplate.opsForValue();
            // This write sets no expiry, and any earlier value and expiry on the key are replaced.
            operations.set(keyProfile + key, value);
            result = true;
            logger.info("<redis操作> set key：{}, value：{}",keyProfile + key,value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置 key 所拥有的字符串值及有效时间。
     *
     * @param key  键
     * @param value  key 所拥有的字符串值
     * @param expireTime  过期时间（单位：秒）
     * @return 状态
     */
    public boolean set(String key, Object value, Long expireTime) {
        boolean result = false;

        try {
            ValueOperations<Serializable, Object> operations = redisTemplate.opsForValue();
            operations.set(keyProfile + key, value);
            // The expiry is set in a second call after the write, so the value briefly exists
            // without a time limit. expireTime is in seconds, for example 1 when called from
            // isValidity.
            redisTemplate.expire(keyProfile + key, expireTime, TimeUnit.SECONDS);
            result = true;
            logger.info("<redis操作> set key：{}, value：{}",keyProfile + key,value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
