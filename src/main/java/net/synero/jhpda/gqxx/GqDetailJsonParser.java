/*
 * Holds two static label tables that map reservoir JSON field names to the display labels used in
 * the detail list. A static initializer fills them once, in display order. The 小一型 table has ten
 * fields, and the other table has fourteen, adding the 台汛 and 梅汛 water-level and capacity fields.
 * main prints the second table's keys, then each of its labels.
 */
package net.synero.jhpda.gqxx;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class GqDetailJsonParser {
    /**
     * These tables are public and mutable. GqDetailAdapter reads them directly and keeps
     * references to them.
     */
    public static LinkedHashMap<String, Object> mXiaoYiXingTypeHashMap = new LinkedHashMap<String, Object>();// 小一型和小一型水库单独处理
    public static LinkedHashMap<String, Object> mOtherTypeHashMap = new LinkedHashMap<String, Object>();// 其他类型水库一样处理

    // 小一型与其他水库的显示项不同
    static {
        // 集水面积单位使用上标，使用Spannable处理
        SpannableString sp3 = new SpannableString("(km2)");
        /* index 3~4，设置为上标， */
        sp3.setSpan(new RelativeSizeSpan(0.5f), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // In "(km2)" the character at index 3 is the 2, which is shrunk to half size and raised,
        // so the unit reads as square kilometres.
        sp3.setSpan(new SuperscriptSpan(), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder sp = new SpannableStringBuilder("集水面积");
        // This single builder instance is shared by both tables as the JYMJ label.
        sp.append(sp3);
        // 小一型水库
        mXiaoYiXingTypeHashMap.put("SKNAME", "水库名称");
        mXiaoYiXingTypeHashMap.put("BZSZD", "地址");
        mXiaoYiXingTypeHashMap.put("ZYGN", "主要功能");
        mXiaoYiXingTypeHashMap.put("JYMJ", sp);
        mXiaoYiXingTypeHashMap.put("ZKL", "总库容(万方)");
        mXiaoYiXingTypeHashMap.put("JHHSW", "校核洪水位(米)");
        mXiaoYiXingTypeHashMap.put("ZCSW", "正常水位(米)");

        mXiaoYiXingTypeHashMap.put("ZCKR", "正常库容(万方)");
        mXiaoYiXingTypeHashMap.put("ZBBX", "大坝坝型");
        mXiaoYiXingTypeHashMap.put("ZMXX", "闸门形式及尺寸");
        // 其他类型水库
        mOtherTypeHashMap.put("SKNAME", "水库名称");
        mOtherTypeHashMap.put("BZSZD", "地址");
        mOtherTypeHashMap.put("ZYGN", "主要功能");
        mOtherTypeHashMap.put("JYMJ", sp);
        mOtherTypeHashMap.put("ZKL", "总库容(万方)");
        mOtherTypeHashMap.put("JHHSW", "校核洪水位(米)");
        mOtherTypeHashMap.put("ZCSW", "正常水位(米)");

        mOtherTypeHashMap.put("ZCKR", "正常库容(万方)");
        mOtherTypeHashMap.put("TXSW", "台汛水位(米)");
        mOtherTypeHashMap.put("TXKR", "相应库容(万方)");
        mOtherTypeHashMap.put("MXSW", "梅汛水位(米)");
        mOtherTypeHashMap.put("MXKR", "相应库容(万方)");
        mOtherTypeHashMap.put("ZBBX", "大坝坝型");
        mOtherTypeHashMap.put("ZMXX", "闸门形式及尺寸");
    }

    /**
     * Iterates in insertion order and prints each label. The JYMJ entry prints as plain text,
     * because toString drops the spans.
     */
    public static void main(String[] args) {
        Set<String> mKeySet = mOtherTypeHashMap.keySet();
        System.out.println(mKeySet.toString());
        Iterator<String> it = mKeySet.iterator();
        while (it.hasNext()) {
            System.out.println(mOtherTypeHashMap.get(it.next()));
        }
    }
}
