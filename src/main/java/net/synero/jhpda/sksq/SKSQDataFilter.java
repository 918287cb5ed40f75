/*
 * Groups and totals rows held in org.json arrays. doCreateData2 buckets rows under a fixed list of
 * nine county names, and doCreateData groups them by runs of equal COUNTY values. Both return an
 * array of objects holding GROUP_NAME and GROUP_ITEMS. doSum appends a total row with the summed
 * KR and an XSL percentage, and doCreateData2 calls it on each group.
 */
package net.synero.jhpda.sksq;

import android.content.Context;

import net.synero.jhpda.utils.NumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
  * 分组功能
  *
  *  通用的分组
  * */
public class SKSQDataFilter
{

	public static final String GROUP_NAME = "GROUP_NAME";
	public static final String GROUP_ITEMS = "GROUP_ITEMS";
	public static final String DATA_TYPE = "DATA_TYPE";
	public static final String DATA_IS_HeJi = "DATA_IS_Heji";
	public static final String GROUP_TYPE = "GROUP_TYPE";
	public final static String ALL_FITLER = "全市";
	/**
	 * COUNTY of the previous row seen by doCreateData; it keeps its value between calls.
	 */
	private String mLastCounty = "";
	/**
	 * Sets the order of groups in doCreateData2's result, whatever order the source rows come in.
	 */
	private String[] group = new String[] { "婺城", "金东", "兰溪", "东阳", "义乌",
			"永康", "浦江", "武义", "磐安" };

	/**
	 * 按预设的县名分组，每组末尾附合计行
	 * 
	 * @param srcAry 源数据
	 * @return 返回分组后的三维数组
	 */
	public JSONArray doCreateData2(Context c, JSONArray srcAry)
	{
		if (srcAry == null)
			return null;
		JSONArray groupData = new JSONArray();

		int length = srcAry.length();
		if (length > 0)
		{
			for (int i = 0; i < group.length; i++)
			{
				JSONArray sonGroups = new JSONArray();
				JSONObject groupItems = new JSONObject();
				try
				{
					String groupName = group[i];
					for (int j = 0; j < length; j++)
					{
						JSONObject obj = srcAry.optJSONObject(j);
						String county = obj.optString("COUNTY", "").trim();

						// This is a substring match on the trimmed COUNTY, so "义乌市" lands in 义乌,
						// and a row whose county contains two of the names goes into both groups.
						if (county.contains(groupName))
						{
							sonGroups.put(obj);
						}
					}
					// Each group gets its own total row; a group with nothing but its total is left
					// out.
					sonGroups = doSum(sonGroups);
					groupItems.put(GROUP_NAME, groupName);
					groupItems.put(GROUP_ITEMS, sonGroups);
					// Example: two matching rows give three items, the two rows plus the total,
					// and the group is kept; zero matching rows give one item.
					if (sonGroups.length() > 1)
						groupData.put(groupItems);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return groupData;
	}

	/**
	 * 按相邻记录的县名分组
	 * 
	 * @param srcAry 源数据
	 * @return 返回二维数组
	 */
	public JSONArray doCreateData(Context c, JSONArray srcAry)
	{
		if (srcAry == null)
			return null;
		JSONArray groupData = new JSONArray();
		JSONArray sonGroups = null;
		int length = srcAry.length();
		if (length > 0)
		{
			for (int i = 0; i < length; i++)
			{
				JSONObject obj = srcAry.optJSONObject(i);
				String county = obj.optString("COUNTY", "");
				// Only adjacent rows share a group: counties A, A, B, A give groups A(2), B(1),
				// A(1). The compare ignores case but, unlike doCreateData2, does not trim.
				if (!county.equalsIgnoreCase(mLastCounty))
				{
					mLastCounty = county;
					JSONObject groupItems = new JSONObject();
					sonGroups = new JSONArray();
					try
					{
						groupItems.put(GROUP_NAME, county);
						groupItems.put(GROUP_ITEMS, sonGroups);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					groupData.put(groupItems);
					sonGroups.put(obj);
				}
				else
				{
					sonGroups.put(obj);

				}

			}

		}
		return groupData;
	}

	/**
	 * 求合计
	 * 
	 * @param srcAry 源数据
	 * @return 附加合计行后的数组
	 */
	public JSONArray doSum(JSONArray srcAry)
	{
		if (srcAry == null)
			return null;

		double krSum = 0;
		double normalkrSum = 0;
		int length = srcAry.length();
		if (length > 0)
		{
			for (int i = 0; i < length; i++)
			{
				JSONObject obj = srcAry.optJSONObject(i);
				// A missing or non-numeric KR reads as -1, and that row's NORMALKR is then left
				// out too; a missing NORMALKR counts as 0.
				double kr = obj.optDouble("KR", -1);
				double normalkr = obj.optDouble("NORMALKR", 0);
				if (kr != -1)
				{
					krSum += kr;
					normalkrSum += normalkr;
				}
			}

		}
		double xslTotal = 0;
		if (normalkrSum != 0)
		{
			// Example: KR 30 and 20 against NORMALKR 100 and 100 give 100*50/200 = 25, formatted
			// with "#0.00" plus a trailing %. A zero NORMALKR sum leaves xslTotal at 0.
			xslTotal = 100 * krSum / normalkrSum;
		}

		String xstStr = NumberUtil.getNumberFormat(xslTotal, "#0.00");
		JSONObject jsonObjHeji = new JSONObject();
		try
		{
			jsonObjHeji.put("STNM", "合计");
			jsonObjHeji.put("SW", "");
			jsonObjHeji.put("KR", krSum);
			jsonObjHeji.put("WRZ", "");
			jsonObjHeji.put("XSL", xstStr + "%");
			jsonObjHeji.put(DATA_TYPE, DATA_IS_HeJi);
			// The row is appended to srcAry itself and that same array is returned. Because the
			// row carries KR, an array that already holds a total row would have that total
			// counted again.
			srcAry.put(jsonObjHeji);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return srcAry;
	}

}
