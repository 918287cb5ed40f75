/*
 * Feeds a RecyclerView from a flat list of MenuRecycleBean rows, choosing a layout and holder by
 * each bean's Type: group titles, a typhoon line, single app cells, a three-day forecast line and
 * a current weather summary. getItemViewType maps the Type enum to the constants,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the bean's
 * title, data object or node object. Every row type except titles puts the bean's node object on
 * itemView as its tag and sends the tapped view to the MenuClickListener shared with
 * MenuExtListAdapter. The list reference is held directly and can be swapped, appended to or
 * trimmed.
 */
package net.synero.jhpda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.synero.exview.widget.MarqueeTextView;
import net.synero.jhpda.R;
import net.synero.jhpda.activity.menu.MenuRecycleBean;
import net.synero.jhpda.common.Icon;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.utils.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * @desc 推荐cell；分组标题 类型1；
 * 台风题目 类型2；
 * 九宫格 类型3；
 * 三天天气预报 类型4；
 * 空气质量、温度、天气 类型5
 */
public class MenuRecyclerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Same listener type as MenuExtListAdapter uses; it receives the clicked itemView, whose tag
     * is the row's node object.
     */
    private MenuExtListAdapter.MenuClickListener mListener;

    /**
     * These ints only tag the five Type values for the RecyclerView; they must stay distinct and
     * non-zero, since getItemViewType returns 0 for an unmapped type.
     */
    private static final int VIEW_TYPE_ONE = 1;
    private static final int VIEW_TYPE_TWO = 2;
    private static final int VIEW_TYPE_THREE = 3;
    private static final int VIEW_TYPE_FOUR =4;
    private static final int VIEW_TYPE_FIVE=5;

    private ArrayList<MenuRecycleBean> mDataList = new ArrayList<>();

    public void setDataList(ArrayList<MenuRecycleBean> mDataList) {
        // The caller's list is kept as is, so later edits through addDataList or celarData act on
        // that same list.
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    public void addDataList(MenuRecycleBean menuRecycleBean){
        mDataList.add(menuRecycleBean);
        notifyDataSetChanged();
    }

    /**
     * Keeps title rows (TypeOne) and app cells (TypeThree) and removes every other row, e.g. [One,
     * Two, Three, Four] becomes [One, Three]. It walks from the last index down so a removal never
     * shifts an entry not yet visited. Unlike the other mutators it does not notify, so the view
     * refreshes only on a later notify.
     */
    public void celarData(){
        if (mDataList != null && mDataList.size() > 0){
            int lenght = mDataList.size() -1 ;
            for (int i = lenght;i >= 0;i--){
                if (mDataList.get(i).getType() == MenuRecycleBean.Type.TypeOne
                        || mDataList.get(i).getType() == MenuRecycleBean.Type.TypeThree){

                }else {
                    mDataList.remove(i);
                }
            }
        }

    }

    public MenuRecyclerAdapter(ArrayList<MenuRecycleBean> mDataList,
                               Context context,
                               MenuExtListAdapter.MenuClickListener listener) {
        this.mDataList = mDataList;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Checked in a fixed order against the bean's Type, e.g. TypeFour yields 4; a Type
        // matching none of the five yields 0.
        return mDataList.get(position).getType() == MenuRecycleBean.Type.TypeOne ? VIEW_TYPE_ONE :
                mDataList.get(position).getType() == MenuRecycleBean.Type.TypeTwo ? VIEW_TYPE_TWO :
                        mDataList.get(position).getType() == MenuRecycleBean.Type.TypeThree ? VIEW_TYPE_THREE :
                                mDataList.get(position).getType() == MenuRecycleBean.Type.TypeFour ? VIEW_TYPE_FOUR :
                                mDataList.get(position).getType() == MenuRecycleBean.Type.TypeFive ? VIEW_TYPE_FIVE :
                                        0;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_ONE:
                viewHolder = new ViewHolderOne(inflater.inflate(R.layout.menu_group_item_layout, parent, false));
                break;
            case VIEW_TYPE_TWO:
                viewHolder = new ViewHolderTwo(inflater.inflate(R.layout.menu_sy_tf, parent, false));
                break;
            case VIEW_TYPE_THREE:
                viewHolder = new ViewHolderThree(inflater.inflate(R.layout.menu_gridview_item, parent, false));
                break;
            case VIEW_TYPE_FOUR:
                viewHolder = new ViewHolderFour(inflater.inflate(R.layout.menu_sy_tq, parent, false));
                break;
            case VIEW_TYPE_FIVE:
                viewHolder = new ViewHolderFive(inflater.inflate(R.layout.menu_sy_tqyb, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The view type is recomputed here so each cast below matches the holder built for the
        // same type in onCreateViewHolder.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ONE:
                ((ViewHolderOne) holder).title.setText(mDataList.get(position).getTitle());
                break;
            case VIEW_TYPE_TWO:
                ((ViewHolderTwo) holder).title.setText(mDataList.get(position).getDataobj().optString("typhon",""));
                ((ViewHolderTwo) holder).itemView.setTag(mDataList.get(position).getNodeObj());
                ((ViewHolderTwo) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.clickListener(v);
                    }
                });
                break;
            case VIEW_TYPE_THREE:
                // Built like a MenuAdapter grid cell, but APPCODE is passed to Icon whole, without
                // keeping only the part after an underscore, and APPSHOW is not checked.
                JSONObject nodeObj = mDataList.get(position).getNodeObj();
                // The icon directory is resolved on every bind of an app cell rather than held in
                // a field.
                String mDir = Common.getIconPath(mContext) + File.separator;
                String key = nodeObj.optString("APPCODE");
                // Only the first semicolon-separated URL is used; with none, the icon is requested
                // with an empty path and the key alone.
                String[] url = StringUtils.split(nodeObj.optString("ICONBYANDROID"), ';');
                if (url.length > 0) {
                    String file = FileUtil.getFileNameByUrl(url[0]);
                    file = mDir + file;
                    ((ViewHolderThree) holder).icon.setImageDrawable(Icon.getIcon(file, key, mContext));
                } else {
                    ((ViewHolderThree) holder).icon.setImageDrawable(Icon.getIcon("", key, mContext));
                }
                ((ViewHolderThree) holder).title.setText(nodeObj.optString("APPNAME"));
                ((ViewHolderThree) holder).itemView.setTag(nodeObj);
                ((ViewHolderThree) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.clickListener(v);
                    }
                });
                break;
            // Seven spaces are prepended to the forecast text, also to the fallback shown when
            // weather_3days is missing.
            case VIEW_TYPE_FOUR:
                ((ViewHolderFour) holder).title.setText("       " +  mDataList.get(position).getDataobj().optString("weather_3days","暂无无气象数据"));
                ((ViewHolderFour) holder).itemView.setTag(mDataList.get(position).getNodeObj());
                ((ViewHolderFour) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.clickListener(v);
                    }
                });
                break;
            case VIEW_TYPE_FIVE:
                // When weather_forecast is absent or has no keys, the three texts are not set, so
                // a recycled holder keeps what it showed before; otherwise the PM view gets the
                // air-quality label plus aqi, e.g. aqi 42 gives the label followed by 42, and the
                // weather text gets a trailing " | " separator.
                JSONObject objWeather = mDataList.get(position).getDataobj().optJSONObject("weather_forecast");
                if (objWeather == null || objWeather.length() == 0){

                }else {
                    ((ViewHolderFive)holder).mTvPm.setText("空气质量"  +   objWeather.optString("aqi",""));
                    ((ViewHolderFive)holder).mTvTemp.setText(objWeather.optString("temp",""));
                    ((ViewHolderFive)holder).mTvWeather.setText(objWeather.optString("weather") + " | ");
                }

                ((ViewHolderFive) holder).itemView.setTag(mDataList.get(position).getNodeObj());
                ((ViewHolderFive) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.clickListener(v);
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts every row, titles included, since each bean is one row.
        return mDataList.size();
    }




    /**
     * Title row over the same group header layout MenuExtListAdapter uses, reading its tv_name
     * text view.
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolderOne(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Casts tv_tf to MarqueeTextView, so the menu_sy_tf layout has to declare that view type
     * there.
     */
    public static class ViewHolderTwo extends  RecyclerView.ViewHolder{
        private MarqueeTextView title;

        public ViewHolderTwo(View itemView) {
            super(itemView);
            title = (MarqueeTextView)itemView.findViewById(R.id.tv_tf);
        }
    }

    /**
     * Reuses the MenuAdapter cell layout; here the image is held as a plain ImageView.
     */
    public static class ViewHolderThree extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public ViewHolderThree(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.menu_gridview_item_img);
            title = (TextView) itemView.findViewById(R.id.menu_gridview_item_title);
        }
    }

    public static class ViewHolderFour extends RecyclerView.ViewHolder{
        private TextView title;

        public ViewHolderFour(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_tqyb);
        }
    }

    /**
     * Fields are public, unlike the other holders; they stay as last set when a bind finds no
     * forecast.
     */
    public static class ViewHolderFive extends RecyclerView.ViewHolder{
        public TextView mTvTemp;
        public TextView mTvPm;
        public TextView mTvWeather;

        public ViewHolderFive(View itemView) {
            super(itemView);
            mTvTemp = (TextView)itemView.findViewById(R.id.tv_temp);
            mTvPm = (TextView)itemView.findViewById(R.id.tv_pm);
            mTvWeather = (TextView)itemView.findViewById(R.id.tv_weather);
        }
    }
}
