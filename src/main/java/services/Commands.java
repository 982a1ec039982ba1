/*
 * Constant request-name strings for login, registration, user information and password operations;
 * each value equals its field name's suffix.
 */
package services;

public class Commands {
	/**
	 * 自动登陆
	 */
	public static final String Request_AutoLogin = "AutoLogin";
	
	/**
	 * 注册 
	 */
	public static final String Request_UserRegister = "UserRegister";
	
	/**
	 * 获取用户信息
	 */
	public static final String Request_GetUserInfo = "GetUserInfo";
	
	/**
	 * 补充用户基本资料
	 */
	public static final String Request_ChangeUserInfo = "ChangeUserInfo";
	
	/**
	 * 修改密码
	 */
	public static final String Request_ChangePassword = "ChangePassword";
}
