/*
 * Collects the string constants used to talk to the server. These are a key, URL templates for the
 * OAuth token, authorize, login, menu, app-list, sign-up and update-check endpoints, and the field
 * names used as keys in JSON data. The URL templates are format strings: each %s is filled in
 * order and each %% becomes one literal percent sign. Every member is a public static final String
 * with a constant value, so the compiler copies the value into each class that uses it; after
 * changing one, rebuild all of those classes. Several names share one value, and some names differ
 * from the value they hold.
 */
package net.synero.jhpda.common;

/**
 * 此类说明了服务器返回网络数据格式， 请严格按说明进行解析
 */
public final class NetData {

	/************************************************ 网络相关 *************************************************/

	/** 密钥 */
	public static final String KEY = "YOUR_SIGNING_KEY";

	/** oauth url */
	public static final String OAUTHURL = "http://update.vendor.example:45043/SCOAuth/RequestToken.ashx"
			+ "?oauth_callback=http%%3A%%2F%%2Fyourownsite.com%%2F"
			+ "&oauth_consumer_key=%s&oauth_nonce=%s&oauth_signature=%s&oauth_signature_method=HMAC-SHA1"
			+ "&oauth_timestamp=%s"
			+ "&oauth_version=1.0";

	/** oauth request token id */
	public static final String REQUESTTOKEN = "http://update.vendor.example:45043/SCOAuth/request-token.ashx";

	/** 注册url */
	public static final String REGURL = "http://update.vendor.example:45043/SCOAuth/SignUp.aspx?us=%s&lg=%s&pw=%s&cd=%s";

	/** 获取AccessToken */
	public static final String ACCESSTOKEN = "http://update.vendor.example:45043/SCOAuth/AccessToken.ashx"
			+ "?oauth_consumer_key=%s&oauth_nonce=%s&oauth_signature=%s&oauth_signature_method=HMAC-SHA1"
			+ "&oauth_timestamp=%s&oauth_token=%s&oauth_version=1.0&oauth_verifier=%s";

	/** 验证接口 */
	public static final String AUTHORIZE = "http://update.vendor.example:45043/SCOAuth/Authorize.aspx"
			+ "?oauth_token=%s&uid=%s&pwd=%s";

	/** OAUTH登录接口 */
	public static final String OAUTHLOGIN = "http://update.vendor.example:45043/SCOAuth/InformationService.ashx"
			+ "?oauth_token=%s&type=fun&uid=%s";

	/** 获取菜单接口 */
	public static final String MENUSURL = "http://update.vendor.example:45043/SCOAuth/InformationService.ashx"
			+ "?oauth_token=%s&type=appfun&uid=%s&appcode=%s&machinecode=%s&machinetype=ANDROID";

	/** 获取应用接口 */
	public static final String APPSURL = "http://update.vendor.example:45043/SCOAuth/InformationService.ashx"
			+ "?oauth_token=%s&type=app&uid=%s&apptype=SHZH2.0";

	/***************** 默认升级地址***************/
	public static final String DEFAULT_UPDATA_CHECK_URL = "http://update.vendor.example:45043/AppUpdate/SHZH/update.aspx";
	/***
	 * device JSON CONTENT
	 **/
	/** 站号 */
	public static final String JSON_STCD = "STCD";
	/** 站号集合 */
	public static final String JSON_STCDS = "STCDS";
	/** 站名 */
	public static final String JSON_STNM = "STNM";
	/** 上传的数据，图片按地址 */
	public static final String JSON_IMGURL = "IMGURL";
	/**
	 * The value has an underscore that the constant name lacks, so code reading this field must
	 * use STNM_URL.
	 */
	public static final String JSON_STNMURL = "STNM_URL";
	public static final String JSON_NUM = "NUM";
	public static final String JSON_TBR = "TBR";
	public static final String JSON_BSNM = "BSNM";
	public static final String JSON_BSNMS = "BSNMS";
	/** 行政区域编码 */
	public static final String JSON_ADCD = "ADCD";
	/** 行政区域编码集合 */
	public static final String JSON_ADCDS = "ADCDS";
	/** 行政区域编码名称 */
	public static final String JSON_ADNM = "ADNM";
	public static final String JSON_ADMAUTHNM = "ADMAUTHNM";
	public static final String JSON_PALARM = "PALARM";
	public static final String JSON_SHOWCONTRL = "SHOWCONTRL";

	/**
	 * The keys in this group come in pairs that differ only by the UP or DW prefix: DWZ and UPZ,
	 * DWQ and UPQ, UPJINJIE and DWJINJIE, UPSS and DWSS.
	 */
	public static final String JSON_DWZ = "DWZ";
	public static final String JSON_UPJINJIE = "UPJINJIE";
	public static final String JSON_DWJINJIE = "DWJINJIE";
	public static final String JSON_DWQ = "DWQ";
	public static final String JSON_UPQ = "UPQ";
	public static final String JSON_UPZ = "UPZ";
	public static final String JSON_UPSS = "UPSS";
	public static final String JSON_DWSS = "DWSS";

	public static final String JSON_TF = "TF";
	public static final String JSON_TH = "TH";
	public static final String JSON_TM = "TM";

	/**
	 * LSMAXZ and LSMINZ here, and LSMINQ and LSMAXQ below, are two pairs that differ only in the
	 * final Z or Q.
	 */
	public static final String JSON_LSMAXZ = "LSMAXZ";
	public static final String JSON_LSMINZ = "LSMINZ";
	/** 测站坐标 */
	public static final String JSON_XYS = "XYS";
	public static final String JSON_YBSJ = "YBSJ";
	public static final String JSON_Q = "Q";
	public static final String JSON_RQSJ = "RQSJ";

	public static final String JSON_LSMINQ = "LSMINQ";
	public static final String JSON_LSMAXQ = "LSMAXQ";

	/***** json contents end ****/

	/************************* 降水报表 *********************/

	public static final String JSON_TMAXDRP = "TMAXDRP";

	/**
	 * Each T-prefixed key in this report group has a Y-prefixed twin with the same ending: TMAXDRP
	 * and YMAXDRP, TAVGDRP and YAVGDRP, TNUMS and YNUMS, TCHAONUM and YCHAONUM.
	 */
	public static final String JSON_TAVGDRP = "TAVGDRP";

	public static final String JSON_YMAXDRP = "YMAXDRP";

	public static final String JSON_YAVGDRP = "YAVGDRP";

	public static final String JSON_YNUMS = "YNUMS";

	public static final String JSON_YCHAONUM = "YCHAONUM";

	public static final String JSON_TNUMS = "TNUMS";

	public static final String JSON_TCHAONUM = "TCHAONUM";

	/** 返回数据 */
	public static final String JSON_RESULT = "RESULT";

	/***** 报表end ****/

	public static final String JSON_YL = "YL";

	/**
	 * Holds the field name KEY itself, not the value of the KEY constant at the top of the class.
	 * The two are unrelated strings.
	 */
	public static final String JSON_KEY = "KEY";

	public static final String JSON_SCALE = "SCALE";

	public static final String JSON_DEVELOPING_MSG = "DEVELOPING_MSG";
	public static final String JSON_PSTATUS = "PSTATUS";
	public static final String JSON_NODE = "NODE";
	public static final String JSON_KR = "KR";
	public static final String JSON_TYPE = "TYPE";

	/**
	 * Unlike every other field-name constant here, this one has no JSON_ prefix, so search for
	 * MARKDATA when tracing its use.
	 */
	public static final String MARKDATA = "MARKDATA";
	public static final String JSON_ID = "ID";
	/** 城市 */
	public static final String JSON_CITY = "CITY";
	/** 状态 */
	public static final String JSON_STATU = "STATU";
	/** 台风编号 */
	public static final String JSON_TYPHOONNO = "TYPHOONNO";
	/** 台风名称 */
	public static final String JSON_TYPHOONNAME = "TYPHOONNAME";
	public static final String JSON_URL = "URL";
	public static final String JSON_WPTN = "WPTN";
	public static final String JSON_HDDESC = "HDDESC";
	public static final String JSON_HDCHAO = "HDCHAO";
	public static final String JSON_DYE = "DYE";
	/** 响应开始时间 */
	public static final String JSON_RESPSTIME = "RESPSTIME";

	/**
	 * The name and the value differ: the value has an underscore, LOGIN_ERROR.
	 */
	public static final String JSON_LOGINERROR = "LOGIN_ERROR";

	public static final String JSON_VALUE = "VALUE";
	/**
	 * These two values are lower case, unlike most keys here. oauth_token is also the query
	 * parameter name used in the URL templates above.
	 */
	public static final String JSON_OAUTHTOKEN = "oauth_token";
	public static final String JSON_OAUTHSECRET = "oauth_token_secret";

	// APP--------------------------------------------------------------
	public static final String JSON_APPENTEND = "APPEXT";
	/**
	 * The APP keys are upper case. The appcode in the MENUSURL template is a lower-case query
	 * parameter, a different string from the APPCODE key.
	 */
	public static final String JSON_APPS = "APPS";
	public static final String JSON_APPCODE = "APPCODE";
	public static final String JSON_APPNAME = "APPNAME";
	public static final String JSON_APPURL = "APPURL";
	public static final String JSON_APPNODE = "APPNODE";
	/**
	 * Holds APPEXT, the same value as JSON_APPENTEND above, so either constant reads the same
	 * field.
	 */
	public static final String JSON_APPEXT = "APPEXT";

	// Manualalarm
	/** 责任人 */
	public static final String JSON_HEADPERSON = "HEADPERSON";
	public static final String JSON_RESPID = "RESPID";
	public static final String JSON_WARNID = "WARNID";
	public static final String JSON_DKNM = "DKNM";
	public static final String JSON_MAXLINE = "MAXLINE";
	public static final String JSON_MINLINE = "MINLINE";
	/**
	 * From here to JSON_DCTIME2 the constant names differ from their values. HCVAL and HCTIME map
	 * to MAXDATA and MAXTIME, and DCVAL and DCTIME map to MINDATA and MINTIME, each with the
	 * suffix 1 or 2.
	 */
	public static final String JSON_HCVAL1 = "MAXDATA1";
	public static final String JSON_HCTIME1 = "MAXTIME1";
	public static final String JSON_HCVAL2 = "MAXDATA2";
	public static final String JSON_HCTIME2 = "MAXTIME2";
	public static final String JSON_DCVAL1 = "MINDATA1";
	public static final String JSON_DCTIME1 = "MINTIME1";
	public static final String JSON_DCVAL2 = "MINDATA2";
	public static final String JSON_DCTIME2 = "MINTIME2";
	public static final String JSON_RSNM = "RSNM";
	public static final String JSON_RVNM = "RVNM";
	public static final String JSON_RVTYPE = "RVTYPE";
	public static final String JSON_RVPL = "RVPL";
	public static final String JSON_ALGTD = "ALGTD";
	public static final String JSON_ALTTD = "ALTTD";
	/** 响应等级名称 */
	public static final String JSON_RESPGRADENM = "RESPGRADENM";
	/** 预警等级名称 */
	public static final String JSON_WARNGRADENM = "WARNGRADENM";
	/** 预警状态名称 */
	public static final String JSON_WARNSTATUSNM = "WARNSTATUSNM";

	public static final String JSON_LTTD = "LTTD";

	/** 数据单位 */
	public static final String JSON_DATA_UNIT = "DATA_UNIT";

	/** 正常上限 */
	public static final String JSON_NORMALMAX = "NORMALMAX";

	/** 正常下限 */
	public static final String JSON_NORMALMIN = "NORMALMIN";

	/**
	 * UPWRZ and UPGRZ share the UP prefix with the keys near DWZ. The plain WRZ, WRZ2 and GRZ keys
	 * sit in the alphabetical block at the end.
	 */
	public static final String JSON_UPWRZ = "UPWRZ";
	public static final String JSON_UPGRZ = "UPGRZ";

	public static final String JSON_PLAYPOSITION = "PLAYPOSITION";
	public static final String JSON_ELECLINE = "ELECLINE";
	/** 线颜色 */
	public static final String JSON_LINECOLOR = "LINECOLOR";
	public static final String JSON_LINESTATUS = "LINESTATUS";

	public static final String JSON_NOW = "NOW";
	public static final String JSON_X = "X";
	public static final String JSON_Y = "Y";
	public static final String JSON_T = "T";
	public static final String JSON_Z = "Z";
	public static final String JSON_Z2 = "Z2";

	/**
	 * Same value as JSON_PERSON_USERID on the next line, so both constants name the USERID field.
	 */
	public static final String JSON_USERID = "USERID";
	public static final String JSON_PERSON_USERID = "USERID";
	/**
	 * The JSON_PERSON_ prefix exists only in the constant names. The values carry no PERSON part,
	 * so ZHIWU, MOBILE and the rest are bare field names.
	 */
	public static final String JSON_PERSON_ZHIWU = "ZHIWU";
	public static final String JSON_PERSON_BIRTHDAY = "BIRTHDAY";
	public static final String JSON_PERSON_OFFICETEL = "OFFICETEL";
	public static final String JSON_PERSON_HOMETEL = "HOMETEL";
	public static final String JSON_PERSON_MOBILE = "MOBILE";
	public static final String JSON_PERSON_EMAIL = "EMAIL";
	public static final String JSON_PERSON_MSN = "MSN";
	public static final String JSON_PERSON_QQ = "QQ";
	public static final String JSON_PERSON_WEBSITE = "WEBSITE";
	public static final String JSON_PERSON_HOMEPOSTCODE = "HOMEPOSTCODE";
	public static final String JSON_PERSON_HOMEADDRESS = "HOMEADDRESS";
	public static final String JSON_PERSON_DANWEI = "DANWEI";
	public static final String JSON_PERSON_SEX = "SEX";
	/**
	 * NAME is also held by JSON_NAME and JSON_GNAME below, so all three constants point to one
	 * field name.
	 */
	public static final String JSON_PERSON_NAME = "NAME";

	public static final String JSON_GROUPS = "GROUPS";
	public static final String JSON_PURVIEW = "PURVIEW";
	public static final String JSON_CREATETIME = "CREATETIME";
	public static final String JSON_GROUP = "GROUP";
	/**
	 * GID, TID and ID are separate keys with different values, even though their names end alike.
	 */
	public static final String JSON_GID = "GID";
	public static final String JSON_NAME = "NAME";
	public static final String JSON_COUNT = "COUNT";
	public static final String JSON_LIST = "LIST";
	public static final String JSON_GROUPSITEM = "GROUPSITEM";
	/**
	 * Despite the G in its name, the value is plain NAME, the same as JSON_NAME.
	 */
	public static final String JSON_GNAME = "NAME";
	/**
	 * The plural AREAS and CITIES are separate keys from the singular CITY declared earlier.
	 */
	public static final String JSON_AREAS = "AREAS";
	public static final String JSON_CITIES = "CITIES";
	public static final String JSON_LEVEL = "LEVEL";
	public static final String JSON_LETTER = "LETTER";
	public static final String JSON_ICON = "ICON";
	public static final String JSON_ICONBYANDROID = "ICONBYANDROID";
	public static final String JSON_APPLICATIONTAG = "APPLICATIONTAG";
	public static final String JSON_APPLICATIONURL = "APPLICATIONURL";
	public static final String JSON_FILENAME = "FILENAME";
	public static final String JSON_USE_CACHE = "USE_CACHE";
	public static final String JSON_APPLICATION = "APPLICATION";
	public static final String JSON_CANCEL = "CANCEL";

	/************************** 本地数据 *************************/
	public static final String JSON_LOGIN = "LOGIN";
	/**
	 * Keys under this heading are grouped only by position. Nothing in the class marks them apart
	 * from the server keys above.
	 */
	public static final String JSON_SD = "SD";
	public static final String JSON_WD = "WD";
	public static final String JSON_TDZ = "TDZ";

	/** 日雨量 */
	public static final String JSON_DRP = "DRP";
	
	public static final String JSON_TID = "TID";
	
	public static final String JSON_SHOW_DUTY = "SHOW_DUTY";

	/**
	 * SYNC_MEDIA and UPLOAD_MEDIA keep the underscore in both the name and the value.
	 */
	public static final String JSON_SYNC_MEDIA = "SYNC_MEDIA";
	public static final String JSON_UPLOAD_MEDIA = "UPLOAD_MEDIA";
	public static final String JSON_TQDEFAULT = "TQDEFAULT";
	public static final String JSON_SAVE_CITY_SELECT = "SAVE_CITY_SELECT";
	public static final String JSON_DATE = "DATE";
	public static final String JSON_TEMP = "TEMP";              // 温度
	public static final String JSON_DATE_Y = "DATE_Y";        // 日期
	public static final String JSON_SKDESC = "SKDESC";
	public static final String JSON_SKCHAO = "SKCHAO";
	public static final String JSON_YB = "YB";
	public static final String JSON_YDFX = "YDFX";
	public static final String JSON_YDRP = "YDRP";
	public static final String JSON_YDSD = "YDSD";
			
	public static final String JSON_PTPP = "PTPP";//时间跨度标识
	public static final String JSON_JD = "JD";//时间间隔标识
	public static final String JSON_TFM = "TFM";//台风名称
	
	/**
	 * 线宽
	 */
	public static final String JSON_LINEWIDTH = "LINEWIDTH";
	
	public static final String JSON_POLDER = "POLDER";
	public static final String JSON_OPENHEIGHT = "OPENHEIGHT";
	public static final String JSON_LGTD = "LGTD";

	public static final String JSON_DETAIL = "DETAIL";
	public static final String JSON_MAP = "MAP";

	public static final String JSON_APPSHOW = "APPSHOW";
	/**
	 * The only key here that mixes upper and lower case, so it must be written exactly as Xhst.
	 */
	public static final String JSON_Xhst = "Xhst";

	/**
	 * From here to the end, the constants are in alphabetical order of constant name. RADIUS10
	 * comes before RADIUS7 by character order.
	 */
	public static final String JSON_ACOUNT = "ACOUNT";
	public static final String JSON_ADDVNM = "ADDVNM";
	public static final String JSON_DRBSAR = "DRBSAR";
	public static final String JSON_FLDCP = "FLDCP";
	public static final String JSON_GRZ = "GRZ";
	public static final String JSON_JISHU = "JISHU";
	public static final String JSON_LVL = "LVL";
	public static final String JSON_MSG = "MSG";
	/**
	 * NETURL, OURL and UPDATEURL here, and URL, APPURL, APPLICATIONURL and IMGURL earlier, all end
	 * in URL but are distinct keys.
	 */
	public static final String JSON_NETURL = "NETURL";
	public static final String JSON_NODES = "NODES";
	public static final String JSON_OURL = "OURL";
	public static final String JSON_POPULATION = "POPULATION";
	public static final String JSON_RADIUS10 = "RADIUS10";
	public static final String JSON_RADIUS7 = "RADIUS7";
	public static final String JSON_RAINDESC = "RAINDESC";
	public static final String JSON_RAINLVL = "RAINLVL";
	public static final String JSON_STARTINDEX = "STARTINDEX";
	/**
	 * The value is lower-case success, unlike the upper-case keys around it.
	 */
	public static final String JSON_SUCCESS = "success";
	public static final String JSON_TDRP = "TDRP";
	public static final String JSON_TIME = "TIME";
	public static final String JSON_TN = "TN";
	public static final String JSON_TTDRBSAR = "TTDRBSAR";
	public static final String JSON_TYPENAME = "TYPENAME";
	public static final String JSON_UPDATEURL = "UPDATEURL";
	public static final String JSON_UPLOAD = "UPLOAD";
	/**
	 * The value is UPDATE, not UPTIME, so the field read through this constant is named UPDATE.
	 */
	public static final String JSON_UPTIME = "UPDATE";
	public static final String JSON_VERSIONCODE = "VERSIONCODE";
	public static final String JSON_VERSIONNAME = "VERSIONNAME";
	public static final String JSON_WARNSTM = "WARNSTM";
	public static final String JSON_WEATHER = "WEATHER";
	public static final String JSON_WEATHERID = "WEATHERID";
	public static final String JSON_WRZ = "WRZ";
	public static final String JSON_WRZ2 = "WRZ2";
	public static final String JSON_WS = "WS";
	/**
	 * This value and JSON_YLTM below are lower case, so they are not equal to the strings YLDRP or
	 * YLTM.
	 */
	public static final String JSON_YLDRP = "yldrp";
	public static final String JSON_YLTM = "yltm";
	public static final String JSON_ZXFL = "ZXFL";
	public static final String JSON_ZXFS = "ZXFS";
	public static final String JSON_ZXQY = "ZXQY";
}
