/*
 * Declares the keys and default values of the app's SharedPreferences behind the
 * AppSharedPreferences_ accessor used by AppConfigInit. Each method names one preference, and its
 * annotation gives the value read while that preference is unset.
 */
package net.synero.jhpda.config;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * With UNIQUE scope, the preferences live in a single file named after this interface.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface AppSharedPreferences {
    @DefaultString("")
    String username();

    @DefaultString("")
    String password();

    @DefaultString("")
    String userid();

    /**
     * These flags default to true, so a fresh install counts as first use with password
     * remembering and auto-login on.
     */
    @DefaultBoolean(true)
    boolean rememberpwd();

    @DefaultBoolean(true)
    boolean autologin();

    @DefaultBoolean(true)
    boolean fristUse();

    @DefaultBoolean(true)
    boolean zuxiao();

    @DefaultInt(1)
    int versionCode();

    @DefaultString("")
    String moduleData();

    @DefaultString("")
    String loginTime();

    @DefaultString("")
    String account();

    @DefaultString("")
    String appUsername();

    @DefaultString("")
    String realname();

    /**
     * The full JSON config saved by AppConfigInit and read back by downloadIcon; an empty value
     * means none is loaded yet.
     */
    @DefaultString("")
    String appConfigData();

    @DefaultString("")
    String login_url();

    @DefaultString("")
    String login_bg_res();

    @DefaultString("")
    String homepage_url();

    /**
     * Written as yyyy-MM-dd on each successful parse.
     */
    @DefaultString("")
    String lastloadconfig_time();

    @DefaultString("")
    String midifypwd_url();

    @DefaultString("")
    String getvcode_url();

    @DefaultString("")
    String phone_login_url();

    @DefaultString("")
    String getmodule_url();

    /**
     * The default equals AppCommon.APPNAME; a config load overwrites it with the APPLICATIONTAG
     * field, or "" when that field is missing.
     */
    @DefaultString("InspectionSystem")
    String applicationTag();

    @DefaultString("")
    String application();

    @DefaultString("")
    String update_url();
}
