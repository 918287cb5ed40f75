/*
 * Builds default start and end time strings relative to the current clock, converts timestamps
 * between space and "T" separators, and counts whole hours between two times with Joda-Time. Each
 * range method takes a fresh Calendar, formats one end, shifts the calendar and then formats the
 * other end, so the order of add and format calls decides which end gets the shifted time. String
 * inputs to the hour methods must parse as ISO date-times.
 */
package net.synero.jhpda.config;

import java.util.Calendar;
import java.util.Date;

import net.synero.jhpda.utils.DateUtil;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Hours;

public class DateConfig {

    public static  String END=":00";
    public static  String TIME_FORMATE="yyyy年MM月dd日HH时";
    public static  int SQ_TIME_RANGE_DAY_NEXT=3;
    public static  int SQ_TIME_RANGE_DAY_PRE=-3;

    public static String[] getDefaulDate(){
    	String[] date=new String[2];
        Calendar cal = Calendar.getInstance();
        // At or after noon, start is today at 08:00 and end is the next whole hour, e.g. 14:25
        // gives 08:00 to 15:00 today; at 23:10 the end rolls over to 00:00 the next day.
        if(cal.get(Calendar.HOUR_OF_DAY)>=12){
        	date[0] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd 08:00");
        	cal.add(Calendar.HOUR_OF_DAY, 1);
        	date[1] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd HH:00");
        }else{
        	// Before noon, the end is formatted first, then the calendar steps back a day, e.g.
        	// 09:40 on the 5th gives the 4th at 08:00 to the 5th at 10:00.
        	cal.add(Calendar.HOUR_OF_DAY, 1);
        	date[1] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd HH:00");
        	cal.add(Calendar.DAY_OF_YEAR, -1);
        	date[0] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd 08:00");
        }
    	return date;
    }
    public static String[] getYQDetialDefaulDate(){
    	String[] date=new String[2];
        Calendar cal = Calendar.getInstance();
        // The noon split is the same as in getDefaulDate, but the end is the current minute rather
        // than the next whole hour.
        if(cal.get(Calendar.HOUR_OF_DAY)>=12){
        	date[0] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd 08:00");
        	date[1] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd HH:mm");
        }else{
        	date[1] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd HH:mm");
        	cal.add(Calendar.DAY_OF_YEAR, -1);
        	date[0] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd 08:00");
        }
    	return date;
    }
    public static String[] geYQtDefaulDate(){
    	String[] date=new String[2];
        Calendar cal = Calendar.getInstance();
        date[1] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd HH:00");
        // The start is three days before now at 08:00, and the end is the current hour truncated.
        cal.add(Calendar.DAY_OF_YEAR, -3);
        date[0] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd 08:00");
    	return date;
    }
    public static String[] getFQDefaulDate(){
    	String[] date=new String[2];
        Calendar cal = Calendar.getInstance();
        date[1] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd HH:mm");
        cal.add(Calendar.HOUR_OF_DAY, -1);
        date[0] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd HH:mm");
    	return date;
    }
    public static String[] getXQZYTFDate(){

    	String[] date=new String[2];
        Calendar cal = Calendar.getInstance();
        // The range runs from today's midnight to the next day's midnight.
        date[0] =DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd 00:00:00");
        cal.add(Calendar.DAY_OF_YEAR, 1);
        date[1] = DateUtil.dateToString(cal.getTime(), "yyyy-MM-dd 00:00:00");
      return date;
    }
  public static    String doTime(String t){
        // Every space becomes "T", so "yyyy-MM-dd HH:mm" turns into the ISO form that Joda-Time
        // parses.
        return  StringUtils.replace(t," ","T");
    }
    public static String repalceTime(String t){
        return  StringUtils.replace(t,"T"," ");
    }
    /**
     * The inputs are parsed directly, so they must already be ISO strings; whole hours map 0–1 or
     * negative to 1, 2–6 to 6, 7–12 to 12, and more to 24.
     */
    public static int yqLvlHour(String starttime,String endtime){
        DateTime dt1 = new DateTime(starttime);
        DateTime dt2 = new DateTime(endtime);
        int hours=  Hours.hoursBetween(dt1, dt2).getHours();

        if(hours>1){
            if(hours<=6)return 6;
            else if(hours<=12)return 12;
            else if(hours<=24)return 24;
            else return 24;
        }else return 1;
    }
        /**
         * Partial hours are truncated, and the result is negative when the end is before the
         * start.
         */
        public static int getDifferHour(String starttime,String endtime){
        DateTime dt1 = new DateTime(doTime(starttime));
        DateTime dt2 = new DateTime(doTime(endtime));
        return Hours.hoursBetween(dt1, dt2).getHours();
    }
    public static int getDifferHour(Date startDate,Date endDate){
        DateTime dt1 = new DateTime(startDate);
        DateTime dt2 = new DateTime(endDate);
        return Hours.hoursBetween(dt1, dt2).getHours();
    }
}
