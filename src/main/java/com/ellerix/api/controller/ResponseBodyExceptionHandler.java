/*
 * Turns each ResponseBodyException thrown by a controller into a normal response body that carries
 * the exception's error code and message.
 */
package com.ellerix.api.controller;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.exception.ResponseBodyException;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 业务异常即响应体：请求方收到{code,msg}
 */
@RestControllerAdvice
public class ResponseBodyExceptionHandler {

    @ExceptionHandler(ResponseBodyException.class)
    public ObjectResponse<?> handle(ResponseBodyException e) {
        return new ObjectResponse<>(e.getErrCode(), e.getMessage());
    }
}
