/*
 * Serves GET responses from an ACache disk cache keyed by the full URL and falls back to the
 * network on a miss. Successful fetches are stored for a caller-chosen number of seconds. The
 * cache is created lazily and scoped by the login name stored in LocalData_.
 */
package net.synero.jhpda.common;

import android.content.Context;

import net.synero.common.androidutils.ACache;
import net.synero.common.androidutils.ResultBody;
import net.synero.jhpda.R;
import net.synero.jhpda.share.LocalData_;
import net.synero.jhpda.utils.AndroidUtil;
import net.synero.jhpda.utils.ApachHttpUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 网络请求数据缓存
 */
public class UrlCache {
    /**
     * Cache lifetimes are in seconds, e.g. 60 * 5 = 300 for five minutes, and are passed as
     * ACache's save time.
     */
    public static final int CACHETIME_5m = 60 * 5;// 5分钟
    public static final int CACHETIME_1m = 60 * 1;// 1分钟
    public static final int CACHETIME_30m = 60 * 30;// 30分钟
    private static ACache mCache;

    /**
     * Once created, the same instance is returned on every call, so it stays bound to the login
     * name read at creation.
     */
    public static ACache getInitial() {
        if (mCache == null) {
            LocalData_ _localData = new LocalData_(BaseApplication.getApplication());
            mCache = ACache.get(BaseApplication.getApplication(), _localData.loginName().get());
        }
        return mCache;
    }

    public static ResultBody getNetData(String url, int time) {
        String tempdata = UrlCache.getInitial().getAsString(url);
        ResultBody body = new ResultBody();
        Context context = BaseApplication.getApplication();
        // Blank cached text counts as a miss, so an empty stored entry triggers a fresh fetch.
        if (StringUtils.isNotBlank(tempdata)) {
            body.state = NetWork.OK;
            body.result = new StringBuilder(tempdata);
            return body;
        } else {
            if (!AndroidUtil.hasNetEnviroment(context)) {
                // FAIL marks no network; nothing is fetched or stored.
                body.state = NetWork.FAIL;
                body.result = new StringBuilder(context.getString(R.string.nonetwork));
                return body;
            }
            body = ApachHttpUtil.methodGetToBody(url);
            // Only OK responses are cached; time 0 fetches without storing anything.
            if (body.state == NetWork.OK && time != 0) {
                UrlCache.getInitial().put(url, body.result.toString(), time);
            }
            return body;
        }
    }

    /**
     * Defaults to caching for CACHETIME_5m, i.e. 300 seconds.
     */
    public static ResultBody getNetData(String url) {
        return getNetData(url, CACHETIME_5m);
    }
}
