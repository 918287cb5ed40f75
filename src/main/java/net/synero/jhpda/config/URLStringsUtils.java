/*
 * Holds service endpoint templates, fixed account values and default coordinates as public static
 * fields. Fields not marked final, including the two that start empty, can be reassigned at
 * runtime.
 */
package net.synero.jhpda.config;

public class URLStringsUtils {
	public static  String LOGIN_URL = "";
	/**
	 * The two %s slots are filled in order by String.format, first the user id and then the
	 * password.
	 */
	public static final String Authority_URL = "http://auth.example:45043/SCOAuth/PhoneAuthorize.ashx?uid=%s&pwd=%s";

	public static final String SYSTEM_USERNAME = "demo_admin";
	public static final String SYSTEM_USERPASSWORD = "YOUR_PASSWORD";
	public static final String TYPE = "android";
	// 默认经纬度
	public static double DEFAULT_LAT = 25.96973;
	public static double DEFAULT_LNG = 119.529806;
	public static  String UPDATA_CHECK_URL = "";
	public static String JinHua_UPDATA_URL = "http://cdn.example/projects/app/update.json";// 客户端系统更新
	public static String JinHua_LOGIN_URL = "http://portal.example:8086/SqlWeb/Webserives/PDAMenu.ashx?username=@username@&password=@password@";

	public static String JinHua_HOME_URL ="http://portal.example:8086/sqlweb/WebApi/pda/jh/weather";
	public static  String JinHua_HOME_IMG_URL="http://203.0.113.10:8060/";

	public static String JinHua_LOGIN_GETVCODE_URL = "http://portal.example:8086/sqlweb/Webserives/PDAModule.ashx?action=getvcode&phone=@phone@";
	public static String JinHua_LOGIN_PHONE_URL= "http://portal.example:8086/sqlweb/Webserives/PDAModule.ashx?action=login&phone=@phone@&vcode=@vcode@&eno=@eno@&type=@type@";
}
