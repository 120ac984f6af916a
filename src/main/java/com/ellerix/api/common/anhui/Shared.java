/*
 * Holds the Base64 alphabet and its padding character.
 */
package com.ellerix.api.common.anhui;

/**
 * 功能描述：Base64公共参数
 */
class Shared {
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char pad = '=';
}
