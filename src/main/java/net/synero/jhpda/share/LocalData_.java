/*
 * Wraps the default shared preferences with one typed accessor per stored value. Each accessor in
 * LocalData_ returns a field bound to a fixed key and default. Each accessor in LocalDataEditor_
 * returns an editor field whose generic type leads back to the editor, so several setters can be
 * chained on one editor. Both classes use the same key strings as the LocalData declarations.
 */
package net.synero.jhpda.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class LocalData_ extends SharedPreferencesHelper {
	
	public LocalData_(Context context) {
		// Always the default preferences, so AppShare and any other caller see the same values.
		super(PreferenceManager.getDefaultSharedPreferences(context));
	}
	
	/**
	 * The editor works on the same SharedPreferences instance as this helper.
	 */
	public LocalDataEditor_ edit() {
		return new LocalDataEditor_(getSharedPreferences());
	}
	
	public StringPrefField token() {
		// The key string is the stored name; changing it leaves values saved under the old key
		// unread.
		return stringField("token", "");
	}
	
	public StringPrefField password() {
		return stringField("password", "");
	}
	
	public StringPrefField loginName() {
		// AppShare reads this on every call to choose the per-user file, so a new value takes
		// effect at once.
		return stringField("loginName", "");
	}
	
	public BooleanPrefField haslogin() {
		// Returns false until a value has been stored.
		return booleanField("haslogin", false);
	}
	
	public StringPrefField user_id() {
		return stringField("user_id", "");
	}
	
	public StringPrefField user_name() {
		return stringField("user_name", "");
	}
	
	public StringPrefField real_name() {
		return stringField("real_name", "");
	}
	
	public StringPrefField log() {
		return stringField("log", "");
	}
	
	public StringPrefField baidu_appid() {
		return stringField("baidu_appid", "");
	}
	
	public StringPrefField baidu_userId() {
		return stringField("baidu_userId", "");
	}
	
	public StringPrefField baidu_channelId() {
		return stringField("baidu_channelId", "");
	}
	
	public StringPrefField imageName() {
		return stringField("imageName", "");
	}
	
	public StringPrefField uploadImageUrl() {
		return stringField("uploadImageUrl", "");
	}
	
	public StringPrefField uploadContentUrl() {
		return stringField("uploadContentUrl", "");
	}
	
	public StringPrefField appGrantListString() {
		return stringField("appGrantListString", "");
	}
	/**
	 * The type parameter makes each field's setter return this editor, so calls chain.
	 */
	public static final class LocalDataEditor_ extends EditorHelper<LocalDataEditor_> {
		
		LocalDataEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}
		
		public StringPrefEditorField<LocalDataEditor_> token() {
			return stringField("token");
		}
		
		public StringPrefEditorField<LocalDataEditor_> password() {
			return stringField("password");
		}
		
		public StringPrefEditorField<LocalDataEditor_> loginName() {
			// Must use the same key as the reader above, or writes land where reads never look.
			return stringField("loginName");
		}
		
		public BooleanPrefEditorField<LocalDataEditor_> haslogin() {
			// Same key as haslogin in the reader.
			return booleanField("haslogin");
		}
		
		public StringPrefEditorField<LocalDataEditor_> user_id() {
			return stringField("user_id");
		}
		
		public StringPrefEditorField<LocalDataEditor_> user_name() {
			return stringField("user_name");
		}
		
		public StringPrefEditorField<LocalDataEditor_> real_name() {
			return stringField("real_name");
		}
		
		public StringPrefEditorField<LocalDataEditor_> log() {
			return stringField("log");
		}
		
		public StringPrefEditorField<LocalDataEditor_> baidu_appid() {
			return stringField("baidu_appid");
		}
		
		public StringPrefEditorField<LocalDataEditor_> baidu_userId() {
			return stringField("baidu_userId");
		}
		
		public StringPrefEditorField<LocalDataEditor_> baidu_channelId() {
			return stringField("baidu_channelId");
		}
		
		public StringPrefEditorField<LocalDataEditor_> imageName() {
			return stringField("imageName");
		}
		
		public StringPrefEditorField<LocalDataEditor_> uploadImageUrl() {
			return stringField("uploadImageUrl");
		}
		
		public StringPrefEditorField<LocalDataEditor_> uploadContentUrl() {
			return stringField("uploadContentUrl");
		}
		
		public StringPrefEditorField<LocalDataEditor_> appGrantListString() {
			// Same key as appGrantListString in the reader.
			return stringField("appGrantListString");
		}
		
	}
	
}
