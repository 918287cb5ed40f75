/*
 * Holds app-wide constant keys and directory names, and builds absolute paths under a root folder.
 * That root sits under the path AndroidUtil reports for the SD card, or under the app's internal
 * files directory when that path is empty. Each path getter creates its folder on demand and
 * returns it with a trailing slash. The media and camera folders also get a .nomedia file so the
 * media scanner skips them.
 */
package net.synero.jhpda.config;

import android.content.Context;
import android.os.Environment;

import com.googlecode.androidannotations.annotations.EBean;

import java.io.File;
import java.io.IOException;

import net.synero.jhpda.utils.AndroidUtil;

@EBean
public class AppCommon {
    public static final String APPNAME = "InspectionSystem";//系统标识
    public static final long AUTO_CHECK_DAYS = 1;//每次自动检查版本的时间间隔

    public static final String CAMARA_SAVE_DIR = "Camara/";
    public static final String NODATA = "nodata";
    public static final String NETERROR = "neterror";
    public static final String LOGINERROR = "loginerror";
    public static final String NONETDATA = "nonetdata";
    public static final String ERROR = "error";
    public static final String DATAPARSEERROR = "dataparseerror";

    /**
     * Appended to the storage base as a child folder; these path fields are public, non-final and
     * shared by the whole process.
     */
    public static String ROOTDIR = "/水库巡查系统";
    public static int BUFFERSIZE = 1000;

    public static String MEDIA_DIR = "/Meida";
    public static String DBDIR = "/DataBase";
    public static String DOCDIR = "/DOC";
    public static String TXLDIR = "/TXL";
    public static String CONTACTS_CACHE_FILENAME = "/contacts_cache.dat";

    public static String getRootPath(Context c) {
        File f;
        String sdcard = AndroidUtil.getSDCardPath();
        // An empty SD card path selects internal storage; the same root name is used in both
        // places.
        if (sdcard.equals(""))//无SDCard
            f = new File(c.getFilesDir(), ROOTDIR);
        else
            f = new File(sdcard, ROOTDIR);
        return f.getAbsolutePath();
    }

    public static String getMediaRootPath(Context c) {
        String rootpath = getRootPath(c);
        File f = new File(rootpath + MEDIA_DIR);
        if(!f.exists()) {
            f.mkdirs();
        }

        // Re-checked on every call; an IOException is ignored and the path is still returned.
        File file = new File(f,".nomedia");
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }

        // The trailing slash lets callers append a file name directly.
        return f.getAbsolutePath() + "/";
    }

    public static String getWordRootPath(Context c) {
        String rootpath = getRootPath(c);
        File f = new File(rootpath + DOCDIR);
        if(!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath() + "/";
    }

    public static String getTxlRootPath(Context c) {
        String rootpath = getRootPath(c);

        File f = new File(rootpath + TXLDIR);
        if(!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath() + "/";
    }

    public static String getCamaraSavePath() {
        String sdcardpath = "";
        // Unlike getRootPath, this checks the mount state and has no internal-storage fallback,
        // returning "" when no card is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//若有SDCard
            sdcardpath = AndroidUtil.getSDCardPath() + ROOTDIR + "/" + CAMARA_SAVE_DIR;
            File sdcardfile = new File(sdcardpath);
            if (!sdcardfile.exists()) {
                // The .nomedia file is created only when the folder is newly made.
                sdcardfile.mkdirs();
                File file = new File(sdcardfile, ".nomedia");
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
            sdcardpath = sdcardfile.getAbsolutePath() + "/";
        }
        return sdcardpath;
    }
}
