/*
 * Declares the values kept in the application's default shared preferences, each with the default
 * returned when the key is unset. LocalData_ follows these declarations one for one, with matching
 * key names and defaults.
 */
package net.synero.jhpda.share;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * 本地数据存储
 */
@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
public interface LocalData {

	@DefaultString("")
	String token();

	@DefaultString("")
	String password();

	/**
	 * AppShare uses this value as the name of the per-user preferences file.
	 */
	@DefaultString("")
	String loginName();

	@DefaultBoolean(false)
	boolean haslogin();

	@DefaultString("")
	String user_id();
	@DefaultString("")
	String user_name();
	@DefaultString("")
	String  real_name();
	@DefaultString("")
	String log();
	
	@DefaultString("")
	String baidu_appid();
	@DefaultString("")
	String baidu_userId();
	@DefaultString("")
	String baidu_channelId();
	
	@DefaultString("")
	String imageName();
	
	@DefaultString("")
	String uploadImageUrl();
	
	@DefaultString("")
	String uploadContentUrl();

	@DefaultString("")
	String appGrantListString();

}
