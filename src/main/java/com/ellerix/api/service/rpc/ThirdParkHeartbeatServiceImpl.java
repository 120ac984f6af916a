/*
 * Runs several heartbeat handlers in parallel and collects their responses keyed by bean name.
 * heartbeat parses a JSON object whose keys are Spring bean names and whose values are the
 * parameter strings for those beans. It resolves each bean as a ThirdParkHeartbeatHandle and wraps
 * it in a ThirdParkHeartbeatCallable, and beans that cannot be resolved get an error entry
 * instead. All callables are submitted to one shared pool in a single invokeAll. Example:
 * {"a":"x","b":"y"} where only "a" resolves yields an error entry for "b" and a's heartbeat
 * response under "a".
 */
package com.ellerix.api.service.rpc;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ellerix.api.ThirdParkHeartbeatService;
import com.ellerix.api.service.Spring;
import com.ellerix.api.service.open.ThirdParkHeartbeatHandle;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("thirdParkHeartbeatServiceImpl")
public class ThirdParkHeartbeatServiceImpl implements ThirdParkHeartbeatService {

  private static final Logger log = LoggerFactory.getLogger(ThirdParkHeartbeatServiceImpl.class);

  /**
   * Static, so it is shared by every heartbeat call: at most ten handlers run at once across all
   * callers, and the rest wait in the pool's queue.
   */
  private static final ExecutorService POOL = Executors.newFixedThreadPool(10);

  public ObjectResponse<Map<String, ObjectResponse<String>>> heartbeat(String param) {
    Map<String, String> handleParamMap =
        JSONObject.parseObject(param, new TypeReference<Map<String, String>>() {
        });
    Map<String, ObjectResponse<String>> resultMap = new HashMap<>(handleParamMap.size());
    List<ThirdParkHeartbeatCallable> tasks = new ArrayList<>(handleParamMap.size());
    for (Map.Entry<String, String> paramEntry : handleParamMap.entrySet()) {
      String beanName = paramEntry.getKey();
      String beanParam = paramEntry.getValue();
      ThirdParkHeartbeatHandle handle;
      try {
        // Both a missing bean and a bean of the wrong type throw here; either records an error for
        // that name and skips it.
        handle = (ThirdParkHeartbeatHandle) Spring.getBean(beanName);
      } catch (Exception e) {
        String message = "获取Bean[" + beanName + "]出错";
        log.error(message, e);
        resultMap.put(beanName, ResponseUtils.returnErrorResponse(CodeConstantsEnum.ERROR.getCode(), message));
        continue;
      }
      tasks.add(new ThirdParkHeartbeatCallable(beanName, handle, beanParam));
    }
    // With no resolvable beans the result is still a success, holding only error entries, or
    // nothing at all for an empty JSON object.
    if (tasks.isEmpty()) {
      return ResponseUtils.returnSuccessResponse(resultMap);
    }
    log.info("检测到需要调用心跳数量: {}", tasks.size());
    try {
      // invokeAll blocks until every task has finished and returns the futures in the same order
      // as tasks, which is why index i pairs each future with its callable.
      List<Future<ObjectResponse<String>>> futures = POOL.invokeAll(tasks);
      for (int i = 0; i < futures.size(); i++) {
        Future<ObjectResponse<String>> future = futures.get(i);
        ThirdParkHeartbeatCallable callable = tasks.get(i);
        try {
          // Does not block, because invokeAll has already waited for completion.
          ObjectResponse<String> response = future.get();
          resultMap.put(callable.getBeanName(), response);
        } catch (ExecutionException e) {
          // call catches every Exception, so this needs an Error thrown from the handler; that
          // bean then has no entry in the result map.
          log.error("心跳调用获取线程执行结果失败: {}:{}", callable.getBeanName(), callable.getHandle().getClass().getName(), e);
        }
      }
    } catch (InterruptedException e) {
      // Interruption discards the results gathered so far and fails the whole call.
      log.error("心跳调用线程执行结果失败", e);
      return ResponseUtils.returnErrorResponse(CodeConstantsEnum.ERROR.getCode(), e.getMessage());
    }
    return ResponseUtils.returnSuccessResponse(resultMap);
  }


  /**
   * Wraps one handle and its parameter. Any exception is turned into an error response carrying
   * the exception message, so one failing handler does not affect the others' results.
   */
  @AllArgsConstructor
  @Data
  private static class ThirdParkHeartbeatCallable implements Callable<ObjectResponse<String>> {
    String beanName;
    ThirdParkHeartbeatHandle handle;
    String param;

    @Override
    public ObjectResponse<String> call() throws Exception {
      String handleClass = handle.getClass().getName();
      ObjectResponse<String> response = null;
      try {
        log.info("心跳调用开始: {}:{}", beanName, handleClass);
        response = handle.heartbeat(param);
        log.info("心跳调用结束: {}:{}", beanName, handleClass);
      } catch (Exception e) {
        log.error("心跳调用失败: {}:{}", beanName, handleClass, e);
        response = ResponseUtils.returnErrorResponse(CodeConstantsEnum.ERROR.getCode(), e.getMessage());
      }
      return response;
    }
  }

  @Data
  @AllArgsConstructor
  private static class HandleBeanDefine {
    String beanName;
    ThirdParkHeartbeatHandle handle;
    String handleParam;
  }

}
