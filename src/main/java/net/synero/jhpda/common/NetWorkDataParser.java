/*
 * Fetches or takes a server response and reduces it to a two-element String array: index 0 holds a
 * status word and index 1 holds either the payload text or a message for the user. Every fetching
 * method first checks connectivity with AndroidUtil, then reads the body with HttpUtil GET or
 * POST, or with WebUtil.ReadUrlCon as UTF-8. It then treats an empty or "nodata" body as no data,
 * parses the JSON, and maps the parsed status into the array. parserData runs only the parsing
 * step on a body obtained elsewhere. All methods are static and share no state.
 */
package net.synero.jhpda.common;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.AndroidUtil;
import net.synero.jhpda.utils.HttpUtil;
import net.synero.jhpda.utils.WebUtil;
import net.synero.jhpda.utils.model.StringNamePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问数据解析
 */
public class NetWorkDataParser {

    /**
     * 从网络获取数据
     *
     * @param url_str 完整请求数据链接
     * @param context 上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] getData(Context context, String url_str) {
        // Result slots: [0] is one of "nonetdata", "nodata", "dataparseerror", "success" or the
        // server's STATU text, and [1] is the RESULT payload or a message; both are assigned on
        // every path before return.
        String[] back = new String[2];
        //判断网络是否可用
        boolean bool = AndroidUtil.hasNetEnviroment(context);
        // When offline no request is made at all; the caller gets "nonetdata" with the neterror
        // string resource.
        if (!bool) {
            back[0] = "nonetdata";
            back[1] = context.getString(R.string.neterror);
        } else {
            // An empty body or the literal "nodata" in any letter case counts as no data and never
            // reaches the JSON parser.
            String invokeResult = HttpUtil.methodGet(url_str);
            //判断结果
            if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
                back[0] = "nodata";
                back[1] = context.getString(R.string.nodata);
            } else {
                try {
                    // A body that is not a JSON object, or one without a STATU key, throws
                    // JSONException and falls to the catch below, so malformed responses end as
                    // "dataparseerror".
                    JSONObject webJSONObj = new JSONObject(
                            invokeResult);
                    //状态码
                    String statu = webJSONObj
                            .getString("STATU");
                    //判断状态码
                    if (statu.equalsIgnoreCase("success")) {
                        // RESULT is handed back as a string for the caller to parse further; a
                        // missing RESULT gives "" while the status is still "success".
                        String listData = webJSONObj.optString("RESULT", "");
                        back[0] = "success";
                        back[1] = listData;
                    } else if (statu.equalsIgnoreCase("LOGIN_ERROR")) {
                        // The server's own spelling of the status is kept, e.g. "login_error"
                        // stays lowercase in [0]; the message comes from RESULT rather than
                        // MESSAGE, falling back to the error resource.
                        back[0] = statu;
                        back[1] = webJSONObj.optString("RESULT",
                                context.getString(R.string.error));
                    } else {
                        // Any other status is echoed unchanged in [0], so callers compare against
                        // the server's values; the text comes from MESSAGE or the error resource.
                        back[0] = statu;
                        String msg = webJSONObj.optString("MESSAGE",
                                context.getString(R.string.error));
                        back[1] = msg;
                    }

                } catch (JSONException ex) {
                    // Parse failures never propagate; the caller sees the dataparseerror resource
                    // text instead.
                    back[0] = "dataparseerror";
                    back[1] = context.getString(R.string.dataparseerror);
                }
            }

        }
        return back;
    }

    /**
     * 以Post请求从网络获取数据
     *
     * @param url_str      完整请求数据链接
     * @param paramParis   POST 请求参数
     * @param context      上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] getPostData(Context context, String url_str,
                                       ArrayList<StringNamePair> paramParis) {

        // Same result layout and offline and empty-body handling as getData, but the request is a
        // POST.
        String[] back = new String[2];
        //判断网络是否可用
        boolean bool = AndroidUtil.hasNetEnviroment(context);
        if (!bool) {
            back[0] = "nonetdata";
            back[1] = context.getString(R.string.neterror);
        } else {

            // paramParis are passed straight to HttpUtil.methodPost as the POST parameters.
            String invokeResult = HttpUtil.methodPost(url_str, paramParis);

            //判断结果
            if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
                back[0] = "nodata";
                back[1] = context.getString(R.string.nodata);
            } else {
                try {
                    JSONObject webJSONObj = new JSONObject(
                            invokeResult);
                    //状态码
                    String statu = webJSONObj
                            .getString("STATU");
                    //判断状态码
                    if (statu.equalsIgnoreCase("success")) {
                        String listData = webJSONObj.optString("RESULT", "");
                        back[0] = "success";
                        back[1] = listData;
                    } else {
                        // Unlike getData there is no LOGIN_ERROR case here, so a "LOGIN_ERROR"
                        // status takes its message from MESSAGE, not RESULT.
                        back[0] = statu;
                        String msg = webJSONObj.optString("MESSAGE",
                                context.getString(R.string.error));
                        back[1] = msg;
                    }

                } catch (JSONException ex) {
                    back[0] = "dataparseerror";
                    back[1] = context.getString(R.string.dataparseerror);
                }
            }
        }
        return back;
    }

    /**
     * 解析请求获取的结果
     *
     * @param invokeResult 请求获取的结果
     * @param context      上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] parserData(Context context, String invokeResult) {
        // No connectivity check or request happens here; invokeResult must already be the raw body
        // text.
        String[] back = new String[2];

        //判断结果
        if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
            back[0] = "nodata";
            back[1] = context.getString(R.string.nodata);
        } else {

            try {
                JSONObject webJSONObj = new JSONObject(
                        invokeResult);
                //状态码
                String statu = webJSONObj
                        .getString("STATU");
                //判断状态码
                if (statu.equalsIgnoreCase("success")) {
                    // On success [1] carries RESULT text (or "" when absent) and other statuses
                    // echo STATU with MESSAGE, matching getPostData's mapping.
                    String listData = webJSONObj.optString("RESULT", "");
                    back[0] = "success";
                    back[1] = listData;
                } else {
                    back[0] = statu;
                    String msg = webJSONObj.optString("MESSAGE",
                            context.getString(R.string.error));
                    back[1] = msg;
                }

            } catch (JSONException ex) {
                back[0] = "dataparseerror";
                back[1] = context.getString(R.string.dataparseerror);
            }
        }
        return back;
    }

    /**
     * 从网络数据登录
     *
     * @param url_str 完整请求数据链接
     * @param context 上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] getLoginData(Context context, String url_str) {

        String[] back = new String[2];
        //判断网络是否可用
        boolean bool = AndroidUtil.hasNetEnviroment(context);
        if (bool == false) {
            back[0] = "nonetdata";
            back[1] = context.getString(R.string.neterror);
        } else {
            // The login body is read through WebUtil.ReadUrlCon decoded as UTF-8 rather than
            // through HttpUtil.
            String invokeResult = WebUtil.ReadUrlCon(url_str, Charset.forName("UTF-8"));
            //判断结果
            if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
                back[0] = "nodata";
                back[1] = context.getString(R.string.nodata);
            } else {
                try {
                    // This response is not keyed by STATU: a missing MenuData key throws and
                    // yields "dataparseerror".
                    JSONObject webJSONObj = new JSONObject(
                            invokeResult);
                    //菜单数据
                    String menudata = webJSONObj
                            .getString("MenuData");
                    //判断菜单数据是否为空
                    if (!menudata.equals("")) {
                        // Any non-empty MenuData counts as a successful login and its text becomes
                        // the payload.
                        back[0] = "success";
                        back[1] = menudata;
                    } else {
                        // An empty MenuData maps to "nodata", using MESSAGE if the server sent
                        // one, otherwise the nodata resource.
                        back[0] = "nodata";
                        String msg = webJSONObj.optString("MESSAGE",
                                context.getString(R.string.nodata));
                        back[1] = msg;
                    }

                } catch (JSONException ex) {
                    back[0] = "dataparseerror";
                    back[1] = context.getString(R.string.dataparseerror);
                }
            }
        }
        return back;
    }

    /**
     * 从网络获取首页数据
     *
     * @param url_str 完整请求数据链接
     * @param context 上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] getHomeData(Context context, String url_str) {

        String[] back = new String[2];
        //判断网络是否可用
        boolean bool = AndroidUtil.hasNetEnviroment(context);
        if (bool == false) {
            back[0] = "nonetdata";
            back[1] = context.getString(R.string.neterror);
        } else {
            // Read with WebUtil.ReadUrlCon as UTF-8; the status mapping below matches getData,
            // LOGIN_ERROR case included.
            String invokeResult = WebUtil.ReadUrlCon(url_str, Charset.forName("UTF-8"));
            //判断结果
            if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
                back[0] = "nodata";
                // Only this method uses the data_is_null_check_network resource for the empty-body
                // case; the others use nodata.
                back[1] = context.getString(R.string.data_is_null_check_network);
            } else {
                try {
                    JSONObject webJSONObj = new JSONObject(
                            invokeResult);
                    //状态码
                    String statu = webJSONObj
                            .getString("STATU");
                    //判断状态码
                    if (statu.equalsIgnoreCase("success")) {
                        String listData = webJSONObj.optString("RESULT", "");
                        back[0] = "success";
                        back[1] = listData;
                    } else if (statu.equalsIgnoreCase("LOGIN_ERROR")) {
                        back[0] = statu;
                        back[1] = webJSONObj.optString("RESULT",
                                context.getString(R.string.error));
                    } else {
                        back[0] = statu;
                        String msg = webJSONObj.optString("MESSAGE",
                                context.getString(R.string.error));
                        back[1] = msg;
                    }
                } catch (JSONException ex) {
                    back[0] = "dataparseerror";
                    back[1] = context.getString(R.string.dataparseerror);
                }
            }
        }
        return back;
    }

    /**
     * 从网络获取修改密码
     *
     * @param url_str 完整请求数据链接
     * @param context 上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] MidifyPWDData(Context context, String url_str) {

        String[] back = new String[2];
        //判断网络是否可用
        boolean bool = AndroidUtil.hasNetEnviroment(context);
        if (bool == false) {
            back[0] = "nonetdata";
            back[1] = context.getString(R.string.neterror);
        } else {
            String invokeResult = WebUtil.ReadUrlCon(url_str, Charset.forName("UTF-8"));
            //判断结果
            if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
                back[0] = "nodata";
                back[1] = context.getString(R.string.nodata);
            } else {
                try {
                    // The outcome code is read from RESULT and compared as exact strings, so "1"
                    // matches but " 1" falls to the final else.
                    JSONObject webJSONObj = new JSONObject(
                            invokeResult);
                    //状态码
                    String statu = webJSONObj
                            .getString("RESULT");
                    //判断状态码
                    if (statu.equals("1")) {
                        // Codes map to fixed literal messages rather than string resources: "1" is
                        // "success", and "-1", "-2", "-3", "-99" and anything else are all "fail"
                        // with differing text.
                        back[0] = "success";
                        back[1] = "修改成功";
                    } else if (statu.equals("-1")) {
                        back[0] = "fail";
                        back[1] = "数据库操作失败";
                    } else if (statu.equals("-2")) {
                        back[0] = "fail";
                        back[1] = "密码不符合要求";
                    } else if (statu.equals("-3")) {
                        back[0] = "fail";
                        back[1] = "原始用户或密码错误";
                    } else if (statu.equals("-99")) {
                        back[0] = "fail";
                        back[1] = "系统异常";
                    } else {
                        back[0] = "fail";
                        back[1] = "无数据";
                    }
                } catch (JSONException ex) {
                    back[0] = "dataparseerror";
                    back[1] = context.getString(R.string.dataparseerror);
                }
            }
        }
        return back;
    }

    /**
     * 从网络获取验证码
     *
     * @param url_str 完整请求数据链接
     * @param context 上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] GetVCodeDData(Context context, String url_str) {

        String[] back = new String[2];
        //判断网络是否可用
        boolean bool = AndroidUtil.hasNetEnviroment(context);
        if (bool == false) {
            back[0] = "nonetdata";
            back[1] = context.getString(R.string.neterror);
        } else {
            String invokeResult = WebUtil.ReadUrlCon(url_str, Charset.forName("UTF-8"));
            //判断结果
            if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
                back[0] = "nodata";
                back[1] = context.getString(R.string.nodata);
            } else {
                try {
                    // Same scheme as MidifyPWDData: RESULT is the code, and only "1" is "success".
                    JSONObject webJSONObj = new JSONObject(
                            invokeResult);
                    //状态码
                    String statu = webJSONObj
                            .getString("RESULT");
                    //判断状态码
                    if (statu.equals("1")) {
                        // Codes "-1", "-2" and "-99" each get their own fixed message; any other
                        // value is "fail" with "无数据".
                        back[0] = "success";
                        back[1] = "发送验证码";
                    } else if (statu.equals("-1")) {
                        back[0] = "fail";
                        back[1] = "对不起，您的号码未授权";
                    } else if (statu.equals("-2")) {
                        back[0] = "fail";
                        back[1] = "手机号不能为空！";
                    } else if (statu.equals("-99")) {
                        back[0] = "fail";
                        back[1] = "系统异常，请联系管理员";
                    } else {
                        back[0] = "fail";
                        back[1] = "无数据";
                    }
                } catch (JSONException ex) {
                    back[0] = "dataparseerror";
                    back[1] = context.getString(R.string.dataparseerror);
                }
            }
        }
        return back;
    }

    /**
     * 从网络进行手机验证码登录
     *
     * @param url_str 完整请求数据链接
     * @param context 上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] getPhoneLoginData(Context context, String url_str) {

        String[] back = new String[2];
        //判断网络是否可用
        boolean bool = AndroidUtil.hasNetEnviroment(context);
        if (bool == false) {
            back[0] = "nonetdata";
            back[1] = context.getString(R.string.neterror);
        } else {
            String invokeResult = WebUtil.ReadUrlCon(url_str, Charset.forName("UTF-8"));
            //判断结果
            if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
                back[0] = "nodata";
                back[1] = context.getString(R.string.nodata);
            } else {
                try {
                    // The outcome code comes from RESULT; on success the menu data is read from
                    // MenuData.
                    JSONObject webJSONObj = new JSONObject(
                            invokeResult);
                    //状态码
                    String statu = webJSONObj
                            .getString("RESULT");
                    //判断状态码
                    if (statu.equals("1")) {
                        // [0] is set before MenuData is read; if that key is missing the exception
                        // reaches the catch, which overwrites both slots, so "success" is never
                        // returned without a payload.
                        back[0] = "success";
                        String listData = webJSONObj
                                .getString("MenuData");
                        back[1] = listData;
                    } else if (statu.equals("-1")) {
                        // Failure codes "-1" to "-4" and "-99" each have a fixed message; unknown
                        // codes fall to the final "无数据" case.
                        back[0] = "fail";
                        back[1] = "验证码已失效，请重新发送";
                    } else if (statu.equals("-2")) {
                        back[0] = "fail";
                        back[1] = "验证码不正确！";
                    } else if (statu.equals("-3")) {
                        back[0] = "fail";
                        back[1] = "已绑定设备，请先解绑！";
                    } else if (statu.equals("-4")) {
                        back[0] = "fail";
                        back[1] = "用户不存在！";
                    }else if (statu.equals("-99")) {
                        back[0] = "fail";
                        back[1] = "系统异常，请联系管理员";
                    } else {
                        back[0] = "fail";
                        back[1] = "无数据";
                    }
                } catch (JSONException ex) {
                    back[0] = "dataparseerror";
                    back[1] = context.getString(R.string.dataparseerror);
                }
            }
        }
        return back;
    }




    /**
     * 从网络获取汛情数据
     *
     * @param url_str 完整请求数据链接
     * @param context 上下文
     * @return 0:请求状态返回解析后的数据
     */
    public static String[] getHydrologyData(Context context, String url_str) {

        String[] back = new String[2];
        //判断网络是否可用
        boolean bool = AndroidUtil.hasNetEnviroment(context);
        if (bool == false) {
            back[0] = "nonetdata";
            back[1] = context.getString(R.string.neterror);
        } else {
            String invokeResult = WebUtil.ReadUrlCon(url_str, Charset.forName("UTF-8"));
            //判断结果
            if (invokeResult.equals("") || invokeResult.equalsIgnoreCase("nodata")) {
                back[0] = "nodata";
                back[1] = context.getString(R.string.nodata);
            } else {
                try {
                    // This endpoint must return a top-level JSON array; a JSON object or plain
                    // text throws and ends as "dataparseerror".
                    JSONArray webJSONArray = new JSONArray(
                            invokeResult);
                    //判断数组是否为空
                   if(webJSONArray.length()>0)
                   {
                       back[0] = "success";
                       // The payload is the array re-serialized by toString, so spacing can differ
                       // from the raw body while the content matches.
                       back[1] = webJSONArray.toString();
                   }else
                   {
                       // An empty array [] parses but is reported as "fail" with "无数据", not as
                       // "nodata".
                       back[0] = "fail";
                       back[1] = "无数据";
                   }
                } catch (JSONException ex) {
                    back[0] = "dataparseerror";
                    back[1] = context.getString(R.string.dataparseerror);
                }
            }
        }
        return back;
    }

}
