package com.ellerix.api.domain;

import java.io.Serializable;

/**
 * 领域对象基类
 */
public class BaseDomain implements Serializable {
}
