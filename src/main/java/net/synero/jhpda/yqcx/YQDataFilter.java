/*
 * Helpers for the real-time rainfall screen that work on JSON arrays of area records keyed by
 * ADNM. doAreaDataFilter keeps the records whose ADNM matches an area, or returns the input for
 * the whole-city value. doMaxDataFilter copies every record into a new array. showCityChoice lists
 * the ADNM values in a single-choice dialog and reports the pick through CitySelectListerner.
 */
package net.synero.jhpda.yqcx;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import net.synero.exview.widget.CustomDialog;
import net.synero.jhpda.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 实时雨情 数据处理
 */
public class YQDataFilter {

    /**
     * ALL_CITY differs from ALL_FITLER by its embedded spaces; doAreaDataFilter tests only
     * ALL_FITLER.
     */
    public static final String ALL_CITY = "全    市";
    public static final String ALL_FITLER = "全市";


    /**
     * 雨情，根据城市来过滤数据
     */
    public JSONArray doAreaDataFilter(String area, JSONArray srcAry){
        JSONArray ary = new JSONArray();
        int length = srcAry.length();
        // An empty area or ALL_FITLER returns srcAry itself, not a copy. Any other area builds a
        // new array of case-insensitive ADNM matches, which is empty when nothing matches.
        if (TextUtils.isEmpty(area) || ALL_FITLER.equals(area)){
            ary = srcAry;
        }else{
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject obj = srcAry.optJSONObject(i);
					String adnm = obj.optString("ADNM", "");
					if (adnm.equalsIgnoreCase(area)){
						ary.put(obj);
					}
				}
			}
        }
        return ary;
    }

    public static JSONArray doMaxDataFilter(JSONArray srcAry){
        // Every record is added regardless of ADNM. The array is new, but the JSONObjects are the
        // same instances.
        JSONArray ary = new JSONArray();
        int length = srcAry.length();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                JSONObject obj = srcAry.optJSONObject(i);
                String adnm = obj.optString("ADNM", "");
                ary.put(obj);
            }
        }
        return ary;
    }


    public void showCityChoice(Context c, JSONArray cityJsonAry, String curValue, final CitySelectListerner listerner){

        int defvalue = 0;
        // A null or empty list returns without showing a dialog.
        int length = cityJsonAry == null ? 0 : cityJsonAry.length();

        if (length == 0){
            return;
        }
        final String[] citys = new String[length];
        for (int i=0;i < length;i++){

            String adnm = cityJsonAry.optJSONObject(i).optString("ADNM", "");
            citys[i] = adnm;
            // Preselects the last index whose ADNM equals curValue, or 0 when none does.
            if (curValue.equals(adnm)){
                defvalue = i;
            }
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(c);
        builder.setTitle("请选择区域");
        builder.setSingleChoiceItems(citys, defvalue, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Passes the chosen ADNM string to the listener and closes the dialog.
                listerner.onCitySelect(citys[whichButton]);
                dialog.dismiss();


            }

        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


    /**
     * 选择回调
     */
    public interface CitySelectListerner{
        /**
         * area is the ADNM text of the chosen dialog item.
         */
        void onCitySelect(String area);
    }
}
