/*
 * Manages the custom menu of the WeChat official account named by the appid path segment, through
 * the WxJava WxMpService. Each handler first calls switchoverTo(appid) to select that account's
 * configuration, then uses its menu service to create, delete or read the menu. menuCreateSample
 * builds a fixed three-button menu whose links point to pages under the host from WxMpProperties.
 * createByJson forwards a menu JSON supplied by the caller unchanged.
 */
package com.ellerix.api.controller.wxmp;

import com.ellerix.api.common.config.WxMpProperties;

import java.net.MalformedURLException;

import me.chanjar.weixin.common.bean.menu.WxMenu;
import me.chanjar.weixin.common.bean.menu.WxMenuButton;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.bean.menu.WxMpMenu;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wx/menu/{appid}")
public class WxMenuController {
	private final WxMpService wxService;

	@Autowired
	private WxMpProperties wxMpProperties;

	@GetMapping("/create")
	public String menuCreateSample(@PathVariable String appid) throws WxErrorException, MalformedURLException {

		// The first and third buttons are view buttons that open a page. The second has no type or
		// URL and serves only as the parent of two view sub-buttons.
		WxMenu menu = new WxMenu();
		WxMenuButton button1 = new WxMenuButton();
		button1.setType("view");
		button1.setName("停车付费");
		// Each link is the configured host followed by a page path, so changing the host in
		// WxMpProperties moves every menu link at once.
		button1.setUrl(this.wxMpProperties.getHost() + "/query.html");

		WxMenuButton button2 = new WxMenuButton();
		button2.setName("车主服务");

		WxMenuButton button21 = new WxMenuButton();
		button21.setType("view");
		button21.setName("月卡续租");
		button21.setUrl(this.wxMpProperties.getHost() + "/card.html");

		WxMenuButton button22 = new WxMenuButton();
		button22.setType("view");
		button22.setName("访客预约");
		button22.setUrl(this.wxMpProperties.getHost() + "/appointment.html");

		button2.getSubButtons().add(button21);
		button2.getSubButtons().add(button22);

		WxMenuButton button3 = new WxMenuButton();
		button3.setType("view");
		button3.setName("我的");
		button3.setUrl(this.wxMpProperties.getHost() + "/my.html");

		menu.getButtons().add(button1);
		menu.getButtons().add(button2);
		menu.getButtons().add(button3);

		// switchoverTo must come before getMenuService so that menuCreate acts on this appid's
		// account; the returned string is whatever the menu service gives back.
		this.wxService.switchoverTo(appid);
		return this.wxService.getMenuService().menuCreate(menu);
	}

	@GetMapping("/delete")
	public void menuDelete(@PathVariable String appid) throws WxErrorException {
		this.wxService.switchoverTo(appid).getMenuService().menuDelete();
	}

	@PostMapping("/createByJson")
	public String menuCreate(@PathVariable String appid, @RequestBody String json) throws WxErrorException {
		// The request body is passed as raw JSON, so its structure is checked only by the WeChat
		// menu API, not here.
		return this.wxService.switchoverTo(appid).getMenuService().menuCreate(json);
	}

	@GetMapping("/delete/{menuId}")
	public void menuDelete(@PathVariable String appid, @PathVariable String menuId) throws WxErrorException {
		// Removes only the menu identified by menuId, whereas the /delete endpoint without an id
		// removes the account's menu as a whole.
		this.wxService.switchoverTo(appid).getMenuService().menuDelete(menuId);
	}

	@GetMapping("/get")
	public WxMpMenu menuGet(@PathVariable String appid) throws WxErrorException {
		return this.wxService.switchoverTo(appid).getMenuService().menuGet();
	}

	/**
	 * Spring can inject through this constructor, which sets the final wxService and also assigns
	 * wxMpProperties.
	 */
	public WxMenuController(final WxMpService wxService, final WxMpProperties wxMpProperties) {
		this.wxService = wxService;
        this.wxMpProperties = wxMpProperties;
    }

}
