/*
 * Turns the app list from the stored config into display groups. getGroup first collects the
 * distinct JH_GROUP_TYPE values found in each item's APPEXT object, and doCreateData then uses
 * that list to gather, for each name in order, the items that belong to it, as objects with
 * GROUP_NAME and GROUP_ITEMS. The caller passes getGroup's result to doCreateData, so the groups
 * come out in the order their types first appear.
 */
package net.synero.jhpda.activity.menu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyMenuConfig {


    /**
     * Returns null for a null source and an empty array for an empty one. Groups with no matching
     * items are dropped, so the result can have fewer entries than groupList.
     */
    public static JSONArray doCreateData(Context context, JSONArray srcAry, List<String> groupList) {
        JSONArray groupData = null;
        if (srcAry == null) {
            return groupData;
        }
        int length;
        groupData = new JSONArray();
        length = srcAry.length();
        if (length > 0) {


            for (int i = 0; i < groupList.size(); i++) {
                JSONArray sonGroups = new JSONArray();
                JSONObject groupItems = new JSONObject();
                try {
                    String groupName = groupList.get(i);
                    for (int j = 0; j < length; j++) {
                        JSONObject obj = srcAry.optJSONObject(j);
                        JSONObject appExt = obj.optJSONObject("APPEXT");
                        String county = "";
                        if (appExt != null) {
                            county = appExt.optString("JH_GROUP_TYPE", "").trim();
                        }
                        // Matching is by substring, so an item can land in several groups: with
                        // groups "A" and "AB", an item typed "AB" is put under both.
                        if (county.contains(groupName)) {
                            sonGroups.put(obj);
                        }
                    }
                    groupItems.put("GROUP_NAME",groupName);
                    groupItems.put("GROUP_ITEMS",sonGroups);
                    if(sonGroups.length()>0){
                        groupData.put(groupItems);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return groupData;
    }

    /**
     * Collects group names in first-seen order, each once; an item without a group type adds none.
     */
    public static List<String> getGroup(JSONArray meunsAry) {
        List<String> list = new ArrayList<>();
        for (int j = 0; j < meunsAry.length(); j++) {
            JSONObject appExt = meunsAry.optJSONObject(j).optJSONObject("APPEXT");
            String county = "";
            if (appExt != null) {
                county = appExt.optString("JH_GROUP_TYPE", "").trim();
                // The first entry that has a group type is added before the duplicate check runs.
                if (list.size() == 0 && county.length() > 0) {
                    list.add(county);
                }
            }
            if (county.length() > 0 && !list.contains(county)) {
                list.add(county);
            }
        }
        return list;
    }
}
