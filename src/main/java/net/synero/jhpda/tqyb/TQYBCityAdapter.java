/*
 * Feeds a wheel picker with city entries from a JSON array, showing each entry's NAME as the row
 * text and giving its WEATHERID as the value. getItem tags each row view with the city's whole
 * JSON object. A null array yields zero items.
 */
package net.synero.jhpda.tqyb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import net.synero.jhpda.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TQYBCityAdapter extends AbstractWheelTextAdapter {
    private JSONArray mSon;

    protected TQYBCityAdapter(Context context, JSONArray city) {
        super(context, R.layout.tqyb_city_item, R.id.tvCity);
        mSon = city;
    }

    @Override
    public int getItemsCount() {
        return mSon == null ? 0 : mSon.length();
    }

    public String getItemValue(int index) {
        // Returns an empty string when the entry has no WEATHERID.
        return mSon.optJSONObject(index).optString("WEATHERID", "");
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View item = super.getItem(index, convertView, parent);
        JSONObject city = mSon.optJSONObject(index);
        item.setTag(city);
        return item;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mSon.optJSONObject(index).optString("NAME", "");
    }

}
