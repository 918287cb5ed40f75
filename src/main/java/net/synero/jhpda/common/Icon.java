/*
 * Downloads the icon images listed in a server response and loads icons as drawables with
 * fallbacks. Both download methods share one loop: a regex pulls each ICONBYANDROID value out of
 * the raw JSON text, the value is split on ';' and escaped slashes are restored. Each URL is then
 * saved in the icon directory, named by its last path segment. downloadIconUnAsync runs the loop
 * on the caller's thread, and downloadIcon runs it in a NetWork background task.
 */
package net.synero.jhpda.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.synero.jhpda.R;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.utils.FileUtil;
import net.synero.jhpda.utils.HttpUtil;

import org.apache.commons.lang.StringUtils;

public class Icon {

    public static void downloadIconUnAsync(Context c, String result, boolean overwrite) {
        String root = Common.getIconPath(c);
        // Scans the text rather than parsing the JSON, and the lazy group stops at the next quote.
        // For example, "ICONBYANDROID":"http:\/\/host\/a.png;http:\/\/host\/b.png" yields two
        // downloads, saved as a.png and b.png.
        Pattern p = Pattern.compile("\"ICONBYANDROID\":\"(.*?)\"");
        Matcher m = p.matcher(result);
        while(m.find()) {
            String urls = m.group(1);
            if (StringUtils.isEmpty(urls))
                continue;
            String[] url = StringUtils.split(urls, ';');
            for (int i = 0; i < url.length; i++) {
                if (StringUtils.isEmpty(url[i]))
                    continue;
                url[i] = StringUtils.replace(url[i], "\\/", "/");
                String file = root + File.separator + getUrlFile(url[i]);
                HttpUtil.downloadFile(file, url[i], overwrite);
            }
        }
    }

    public static void downloadIcon(Context c, final String result, final boolean overwrite, final NetWork.NetWorkListen<Void, Void, Void> callback) {
        final String root = Common.getIconPath(c);
        // Only the callback's onPreExecute and onPostExecute are forwarded, on the UI thread, and
        // a null callback is allowed. Its doInBackground and progress methods are never called.
        new NetWork<Void, Void, Void>().setNetWorkListen(new NetWork.NetWorkListen<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                if (callback != null)
                    callback.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... params) {
                Pattern p = Pattern.compile("\"ICONBYANDROID\":\"(.*?)\"");
                Matcher m = p.matcher(result);
                while(m.find()) {
                    String urls = m.group(1);
                    if (StringUtils.isEmpty(urls))
                        continue;
                    String[] url = StringUtils.split(urls, ';');
                    for (int i = 0; i < url.length; i++) {
                        if (StringUtils.isEmpty(url[i]))
                            continue;
                        url[i] = StringUtils.replace(url[i], "\\/", "/");
                        String file = root + File.separator + getUrlFile(url[i]);
                        HttpUtil.downloadFile(file, url[i], overwrite);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                if (callback != null)
                    callback.onPostExecute(aVoid);
            }

            @Override
            public void onProgressUpdate(Void... values) {
            }
        }).execute((Void) null);
    }

    public static String getUrlFile(String url) {
        // Takes the text after the last slash only when that slash is past index 0. So "img/a.png"
        // gives "a.png", while "a.png" and "/a.png" both give an empty string.
        int i = url.lastIndexOf("/");
        String file = "";
        if (i > 0)
            file = url.substring(i + 1);

        return file;
    }

    public static Drawable getIcon(String file, String key, Context c) {
        Drawable drawable;
        // Two cases fall back to the default icon: an existing file that cannot be decoded, and a
        // missing file whose key has no entry in Common.LOCALIMAGE.
        if (FileUtil.existsFile(file)) {
            drawable = Drawable.createFromPath(file);
            if (drawable == null) {
                drawable = c.getResources().getDrawable(R.drawable.defaluticon);
            }
        } else {
            if (Common.LOCALIMAGE.containsKey(key))
                drawable = c.getResources().getDrawable(Common.LOCALIMAGE.get(key));
            else
                drawable = c.getResources().getDrawable(R.drawable.defaluticon);
        }
        return drawable;
    }
}
