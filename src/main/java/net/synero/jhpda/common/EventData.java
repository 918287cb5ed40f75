/*
 * Event carried on the default EventBus: an operation code from the OP_ constants plus a map of
 * parameters keyed by the other constants. Subscribers check getOp to pick the events they handle.
 * The static methods wrap registration, posting and sticky-event handling, so callers need not
 * touch EventBus directly.
 */
package net.synero.jhpda.common;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class EventData {

    // 开始上传
    public static final String OP_ZQSB_STARTUPLOAD = "OP_ZQSB_STARTUPLOAD";
    // 图斑举报返回
    public static final String OP_ZQSB_REFRESH_LIST = "OP_ZQSB_REFRESH_LIST";
    // 图斑数据上传成功
    public static final String OP_ZQSB_OK = "OP_ZQSB_OK";
    // 上传进度
    public static final String OP_ZQSB_PROGRESS = "OP_ZQSB_PROGRESS";
    // 上传信息变更
    public static final String OP_ZQSB_UPLOADING_MSG = "OP_ZQSB_UPLOADING_MSG";
    // 上传结束
    public static final String OP_ZQSB_END_RESULT = "OP_ZQSB_END_RESULT";
    // 附件下载
    public static final String OP_WXYT_GETPIC = "OP_WXYT_GETPIC";
    // 问题图斑
    public static final String OP_GETPIC = "OP_GETPIC";
    //问题图斑图片数量
    public static final String OP_SHOWPIC_COUNT = "OP_SHOWPIC_COUNT";
    // 图标下载
    public static final String OP_ICON_DOWNLOAD = "OP_ICON_DOWNLOAD";
    // 回到根状态
    public static final String OP_CLOSEBOX = "OP_CLOSEBOX";
    // 回到显示状态
    public static final String OP_HIDEBOX = "OP_HIDEBOX";
    //通讯录完成加载
    public static final String OP_TXL = "OP_TXL";


    // 参数
    public static final String SK_ID = "SK_ID";
    public static final String RESULT = "RESULT";
    public static final String UPLOAD_ID = "UPLOAD_ID";
    public static final String MSG = "MSG";
    public static final String PROGRESS = "PROGRESS";
    public static final String URL = "URL";

    private String op;
    /**
     * Raw map, so values come back as Object and callers cast them to the type the poster stored.
     */
    private HashMap params;

    public EventData(String op) {
        this.op = op;
        params = new HashMap();
    }

    public String getOp() {
        return op;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key, Object def) {
        // containsKey separates a stored null from an absent key. After put("MSG", null),
        // get("MSG", "x") returns null, while an unset key returns "x".
        return params.containsKey(key) ? params.get(key) : def;
    }

    public Object get(String key) {
        return get(key, null);
    }

    public static void post(EventData data) {
        EventBus.getDefault().post(data);
    }

    public static void postSticky(EventData data) {
        // Sticky events stay in the bus until removeStickyEvent, and subscribers that register
        // later still receive the latest one of each event type.
        EventBus.getDefault().postSticky(data);
    }

    public static void register(Object obj) {
        EventBus.getDefault().register(obj);
    }

    public static void registerSticky(Object obj) {
        // EventBus hands the kept sticky events to the subscriber's sticky methods on register.
        EventBus.getDefault().register(obj);
    }

    public static void unregister(Object obj) {
        EventBus.getDefault().unregister(obj);
    }

    public static void cancelEventDelivery(Object obj) {
        // EventBus allows this only from a subscriber method that is handling that event on the
        // posting thread.
        EventBus.getDefault().cancelEventDelivery(obj);
    }

    public static void removeStickyEvent(Object obj) {
        EventBus.getDefault().removeStickyEvent(obj);
    }
    
}
