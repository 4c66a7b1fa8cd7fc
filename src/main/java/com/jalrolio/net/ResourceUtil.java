/*
 * Process-wide static state shared by the SDK: the game's appid and key, the session and token
 * filled in after login, and the current account. It outlives any single login, and saveAccount
 * replaces the three account fields together.
 */
package com.jalrolio.net;

/**
 * SDK 的全局状态
 */
public class ResourceUtil {

	/** 游戏设置的 appid 和签名 key */
	public static int appId;
	public static String signKey = "";

	/** 登录成功后平台返回的会话 */
	public static String sessionId = "";
	public static String token = "";
	public static boolean loggedIn;

	/** 当前使用的账号 */
	public static String userName = "";
	public static String password = "";
	public static String uid = "";

	public static void saveAccount(String name, String pwd, String userId) {
		userName = name;
		password = pwd;
		uid = userId;
	}
}
