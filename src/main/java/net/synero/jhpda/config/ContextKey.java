/*
 * Collects string keys for Intent extras and the menu codes that menu items carry in APPCODE.
 * Common.getGoMenuIntent compares the part of a code before its first "_" with ICON_zx and
 * OtherAPP and looks that part up in Common.MENUACTIVITY, while Common.LOCALIMAGE is keyed by full
 * codes.
 */
package net.synero.jhpda.config;

/**
 * 全局静态常量
 */
public class ContextKey {
    /**
     * Intent extra sent to the login screen with the "zx" code; it is separate from the "zuxiao"
     * preference in AppSharedPreferences_.
     */
    public static final String ZUXIAO = "zhuxiao";
    /**
     * Extra that carries the selected menu item's JSON as a string.
     */
    public static final String APP = "app";
    /**
     * Menu depth: getGoMenuIntent reads it from the current screen and stores it plus one in the
     * next Intent.
     */
    public static final String ISMAIN = "ismain";
    public static final String SQTYPE = "sqType";
    public static final String STARTTIME = "startTime";      //开始时间
    public static final String ENDTIME = "endTime";            //结束时间
    public static final String STNM = "stnm";             //站名
    public static final String STCD = "stcd";                //站号
    public static final String WRZ = "wrz";                   //警戒水位
    public static final String EXTRA_MODEL = "model";   //模式
    public static final String EXTRA_STARTTIME = "starttime";    //起始时间
    public static final String EXTRA_ENDTIME = "endtime";           //终止时间
    public static final String EXTRA_ID = "id";
    public final static String EXTRA_TYPE = "type";        //模式
    public final static String EXTRA_URL = "url";             //url
    public static final String CHOICEYEAR = "choiceyear";

    /**
     * The logout code, routed to LoginActivity_ rather than through MENUACTIVITY.
     */
    public static final String ICON_zx = "zx";

    public static final String ICON_menus = "menus";

    /**
     * Contains "_", so routing uses only "menus" and the depth count restarts at 1.
     */
    public static final String ICON_menus_sssq = "menus_sssq";

    public static final String ICON_xtsj = "xtsj";

    /**
     * getGoMenuIntent keeps this code out of the external-app branch.
     */
    public static final String ICON_update = "update";

    public static final String ICON_sz = "sz";

    public static final String ICON_ssyq = "ssyq";

    public static final String ICON_jhsw = "jhsw";

    public static final String ICON_sksq = "sksq";

    public static final String ICON_web = "web";

    public static final String ICON_sssq = "sssq";

    public static final String ICON_tflj = "tflj";

    public static final String ICON_more = "more";

    public static final String ICON_wxyt = "wxyt";

    public static final String ICON_webtime = "webtime";

    public static final String ICON_jhsq = "jhsq";

    public static final String ICON_gqxx = "gqxx";

    public static final String ICON_web_ldt = "web_ldt";

    public static final String ICON_tqyb = "tqyb";

    public static final String ICON_web_tqyb = "web_tqyb";

    /**
     * The value is "wdwz", the key that MENUACTIVITY maps to WDWZActivity_.
     */
    public static final String ICON_wxwz = "wdwz";

    public static final String ICON_collect = "collect";

    public static final String ICON_web_Navigation = "web_Navigation";

    public static final String ICON_web_FloodPrevention = "web_FloodPrevention";

    /**
     * The value is "web_wxyt", which LOCALIMAGE gives the same icon as "wxyt".
     */
    public static final String ICON_web_wqyt = "web_wxyt";

    public static final String ICON_web_Laws = "web_Laws";

    public static final String ICON_web_doc = "web_doc";

    public static final String ICON_web_hydrology = "web_hydrology";         //水文讨论组

    public static final String ICON_web_fax = "web_fax";

    public static final String ICON_web_basicLevel = "web_basicLevel";

    public static final String ICON_web_history = "web_history";

    public static final String ICON_web_fxya = "web_fxya";

    public static final String ICON_web_xqzy = "web_xqzy";

    public static final String ICON_web_tflj = "web_tflj";

    public static final String ICON_web_jhtqyb = "web_jhtqyb";   //金华天气预报

    public static final String ICON_hydrology = "hydrology";         //水文测报讨论组

    public static final String ICON_video = "video";

    public static final String ICON_web_precipitation = "web_precipitation";

    public static final String ICON_web_yjxx = "web_yjxx"; //应急信息
    public static final String ICON_web_hlsx = "web_hlsx"; //汛情

    /**
     * Starts with "web_", so it routes to WebActivity_, but it has no icon in LOCALIMAGE.
     */
    public static final String ICON_help = "web_help";//帮助
    /**
     * Used as a prefix, not as an exact code: any APPCODE whose leading part starts with it takes
     * the launch-or-install path.
     */
    public static final String OtherAPP = "otherApp";//其他应用

    public static final String EXTRA_KEY = "KEY";
    public static final String EXTRA_VALUE = "VALUE";
    public static final String EXTRA_SK_ID = "SK_ID";

    public static final String SELECT_TF = "select_tf";

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_JSON = "json";
}
