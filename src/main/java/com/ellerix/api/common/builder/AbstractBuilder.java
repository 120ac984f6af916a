/*
 * Base for builders that turn text content and an incoming WeChat official-account XML message
 * into a reply message. Each subclass supplies its own build method.
 */
package com.ellerix.api.common.builder;

import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.bean.message.WxMpXmlMessage;
import me.chanjar.weixin.mp.bean.message.WxMpXmlOutMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBuilder {

    /**
     * Because the logger is created from getClass, its name is the concrete subclass, not this
     * base class.
     */
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    public abstract WxMpXmlOutMessage build(String content, WxMpXmlMessage wxMessage, WxMpService service);
}
