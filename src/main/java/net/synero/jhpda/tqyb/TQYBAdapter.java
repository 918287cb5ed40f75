/*
 * Builds a six-day weather forecast list from the "YB" object of a JSON response and binds each
 * day to a list row. The constructor parses everything once into comma-joined strings of weather
 * text, date with weekday, temperature and two icon codes. getItem splits a string back into those
 * five fields, and getView maps them onto the row's text views and onto drawables named "tq_" plus
 * the icon code. The second image is hidden when both icon codes match.
 */
package net.synero.jhpda.tqyb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.synero.jhpda.R;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.utils.DateUtil;

import org.json.JSONObject;

public class TQYBAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * One entry per forecast day in the order weather,date,temp,icon1,icon2; a comma inside any
     * field would shift the indices getView reads after the split.
     */
    private ArrayList<String> list;
    private AbsListView.LayoutParams mLayout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

    public TQYBAdapter(Context c, JSONObject obj) {
        mContext = c;
        parseYb(obj);
    }

    private void parseYb(JSONObject obj) {
        list = new ArrayList<>();
        JSONObject yb = obj.optJSONObject("YB");
        Date d = DateUtil.stringToDate(yb.optString("DATE_Y"), "yyyy年MM月dd日", null);
        Calendar c = Calendar.getInstance();
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year; hours, minutes
        // and seconds are set to zero so only the day counts.
        c.set(d.getYear() + 1900, d.getMonth(), d.getDate(), 0, 0, 0);
        String t = "%s,%s,%s,%s,%s";
        for (int i = 0; i < 6; i++) {
            // Each day has two icon keys: day i=0 reads ICON1 and ICON2, and day i=5 reads ICON11
            // and ICON12.
            String icon1 = yb.optString("ICON" + (i * 2 + 1));
            String icon2 = yb.optString("ICON" + (i * 2 + 2));
            String weather = yb.optString("WEATHER" + (i + 1));
            // The first pass keeps the base date and each later pass moves one day on, so the six
            // entries run from DATE_Y to DATE_Y plus five days.
            c.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
            // WEEKS from 0 to 6, starting at Sunday.
            String dd = String.format("%s %s", DateUtil.dateToString(c.getTime(), "yyyy-MM-dd"), Common.WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]);
            String temp = yb.optString("TEMP" + (i + 1));
            list.add(String.format(t, weather, dd, temp, icon1, icon2));
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position).split(",");
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout and layout params; only the child lookups and
        // bindings below run again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tqyb_item, null);
            convertView.setLayoutParams(mLayout);
        }
        TextView tvTemp = (TextView) convertView.findViewById(R.id.tvTemp);
        TextView tvWeather = (TextView) convertView.findViewById(R.id.tvWeather);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        ImageView ivWeather1 = (ImageView) convertView.findViewById(R.id.img1);
        ImageView ivWeather2 = (ImageView) convertView.findViewById(R.id.img2);
        String[] t = (String[]) getItem(position);
        tvWeather.setText(t[0]);
        tvDate.setText(t[1]);
        tvTemp.setText(t[2]);
        ivWeather1.setImageResource(Common.getRFromDrawable("tq_" + t[3]));
        // Equal codes mean the weather is the same for both halves of the day, so a single icon is
        // shown.
        if (t[3].equals(t[4])) {
            ivWeather2.setVisibility(View.GONE);
        } else {
            ivWeather2.setVisibility(View.VISIBLE);
            ivWeather2.setImageResource(Common.getRFromDrawable("tq_" + t[4]));
        }
        return convertView;
    }


}
