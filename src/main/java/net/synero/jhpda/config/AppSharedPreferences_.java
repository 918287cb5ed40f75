/*
 * Reads and edits a private SharedPreferences store named "AppSharedPreferences" through typed
 * accessors, one per key. Each reader method on the outer class returns a field object bound to
 * one key and a default, so a caller reads a value with, for example, account().get(). edit()
 * hands out the nested editor, whose methods return field objects for the same keys; chained put
 * calls queue changes that are written when apply() runs on that editor. The key string in each
 * reader method must match the one in its editor twin, or writes and reads land on different
 * entries.
 */
package net.synero.jhpda.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Each accessor builds a new field object per call and nothing is cached in this class, so the
 * store itself is the only shared state.
 */
public final class AppSharedPreferences_
    extends SharedPreferencesHelper
{


    public AppSharedPreferences_(Context context) {
        // The store name is fixed, so every instance works on the same app-private file whatever
        // Context it gets; this file is separate from the "skxcsoft" store and the per-user stores
        // that Common opens directly.
        super(context.getSharedPreferences("AppSharedPreferences", Context.MODE_PRIVATE));
    }

    /**
     * Each call wraps a new editor over the same store, so the chained puts from one call are
     * written together when that editor's apply() runs.
     */
    public AppSharedPreferencesEditor_ edit() {
        return new AppSharedPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField account() {
        // String keys default to the empty string, so an unset value and a saved empty value read
        // the same.
        return stringField("account", "");
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField userid() {
        return stringField("userid", "");
    }

    public StringPrefField username() {
        return stringField("username", "");
    }

    public StringPrefField realname() {
        return stringField("realname", "");
    }

    public BooleanPrefField zuxiao() {
        // Boolean flags default to true: until something stores false, zuxiao, rememberpwd,
        // autologin and fristUse all read as true.
        return booleanField("zuxiao", true);
    }

    public BooleanPrefField rememberpwd() {
        return booleanField("rememberpwd", true);
    }

    public BooleanPrefField autologin() {
        return booleanField("autologin", true);
    }

    public BooleanPrefField fristUse() {
        return booleanField("fristUse", true);
    }

    public StringPrefField loginTime() {
        return stringField("loginTime", "");
    }

    public IntPrefField versionCode() {
        // Reads as 1 when no version code has been saved.
        return intField("versionCode", 1);
    }

    public StringPrefField appUsername() {
        return stringField("appUsername", "");
    }

    public StringPrefField applicationTag() {
        // Unlike the other strings here, the default is non-empty; this value is independent of
        // the "applicationtag" entry that Common.getApplicationTag reads, with its own default,
        // from a per-user store.
        return stringField("applicationTag", "InspectionSystem");
    }

    public StringPrefField application() {
        return stringField("application", "");
    }

    public StringPrefField login_bg_res() {
        return stringField("login_bg_res", "");
    }

    public StringPrefField appConfigData() {
        return stringField("appConfigData", "");
    }

    public StringPrefField lastloadconfig_time() {
        return stringField("lastloadconfig_time", "");
    }

    public StringPrefField homepage_url() {
        return stringField("homepage_url", "");
    }

    public StringPrefField login_url() {
        return stringField("login_url", "");
    }

    public StringPrefField moduleData() {
        return stringField("moduleData", "");
    }

    public StringPrefField midifypwd_url() {
        return stringField("midifypwd_url", "");
    }

    public StringPrefField getvcode_url() {
        return stringField("getvcode_url", "");
    }

    public StringPrefField phone_login_url() {
        return stringField("phone_login_url", "");
    }

    public StringPrefField getmodule_url() {
        return stringField("getmodule_url", "");
    }

    public StringPrefField update_url() {
        return stringField("update_url", "");
    }

    /**
     * The type parameter is the editor itself, so each field's put call returns this editor and
     * calls chain, e.g. edit().account().put(a).password().put(p).apply().
     */
    public final static class AppSharedPreferencesEditor_
        extends EditorHelper<AppSharedPreferencesEditor_>
    {


        /**
         * Package-private, so editors come only from edit(), which passes the store the reader is
         * bound to.
         */
        AppSharedPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor fields carry only the key; defaults live on the reader side.
         */
        public StringPrefEditorField<AppSharedPreferencesEditor_> account() {
            return stringField("account");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> userid() {
            return stringField("userid");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> username() {
            return stringField("username");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> realname() {
            return stringField("realname");
        }

        public BooleanPrefEditorField<AppSharedPreferencesEditor_> zuxiao() {
            return booleanField("zuxiao");
        }

        public BooleanPrefEditorField<AppSharedPreferencesEditor_> rememberpwd() {
            return booleanField("rememberpwd");
        }

        public BooleanPrefEditorField<AppSharedPreferencesEditor_> autologin() {
            return booleanField("autologin");
        }

        public BooleanPrefEditorField<AppSharedPreferencesEditor_> fristUse() {
            return booleanField("fristUse");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> loginTime() {
            return stringField("loginTime");
        }

        /**
         * Must stay an int field to match the reader's intField on the same key; a value of
         * another type stored under it would make the typed int read fail.
         */
        public IntPrefEditorField<AppSharedPreferencesEditor_> versionCode() {
            return intField("versionCode");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> appUsername() {
            return stringField("appUsername");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> applicationTag() {
            return stringField("applicationTag");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> application() {
            return stringField("application");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> login_bg_res() {
            return stringField("login_bg_res");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> appConfigData() {
            return stringField("appConfigData");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> lastloadconfig_time() {
            return stringField("lastloadconfig_time");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> homepage_url() {
            return stringField("homepage_url");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> login_url() {
            return stringField("login_url");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> moduleData() {
            return stringField("moduleData");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> midifypwd_url() {
            return stringField("midifypwd_url");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> getvcode_url() {
            return stringField("getvcode_url");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> phone_login_url() {
            return stringField("phone_login_url");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> getmodule_url() {
            return stringField("getmodule_url");
        }

        public StringPrefEditorField<AppSharedPreferencesEditor_> update_url() {
            return stringField("update_url");
        }

    }

}
