package com.ellerix.api.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 设备对远程开关闸的应答内容
 */
@Data
public class IotRemoteSwitchResponse implements Serializable {
}
