/*
 * One park linked to a third party by pid, with the name of the push service it uses.
 */
package com.ellerix.api.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 第三方关联的车场及其订阅的推送服务
 */
@Data
public class ThirdParkInfoResponse implements Serializable {

    private String pid;
    private String name;
    private Long parkId;
    private String serviceName;
}
