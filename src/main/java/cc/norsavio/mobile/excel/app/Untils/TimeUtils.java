/*
 * Converts between Unix timestamps in whole seconds and formatted date strings. It uses shared
 * static formats in the default time zone, dividing milliseconds by 1000 on the way in and
 * multiplying by 1000 on the way out.
 */
package cc.norsavio.mobile.excel.app.Untils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    private  static  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static  SimpleDateFormat DateFormat =new SimpleDateFormat("yyyy-MM-dd");
    private static  SimpleDateFormat OCRDateFormat =new SimpleDateFormat("yyyyMMddHHmm");
    private static SimpleDateFormat historyOcrDateFormat =new SimpleDateFormat("yyyy.MM.dd HH:mm");

    /**
     * The input must match yyyy-MM-dd HH:mm:ss. Any text that cannot be parsed returns 0 instead
     * of throwing, so 0 also means a failed parse.
     */
    public static long dateToTimestamp(String date){
        try {
            return simpleDateFormat.parse(date).getTime()/1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long getCurrentTime(){
        return System.currentTimeMillis()/1000;
    }

    /**
     * The input is in seconds, shown as yyyy.MM.dd HH:mm with seconds dropped.
     */
    public static String getOcrDate (long timeStamp){
        return historyOcrDateFormat.format(new Date(timeStamp*1000));
    }

    /**
     * Unlike getCurrentTime, this gives a minute-precision string such as yyyyMMddHHmm, not
     * seconds.
     */
    public static String getCurrentDate (){
        return OCRDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Keeps only the calendar day of a seconds timestamp, so 0 formats as the epoch day in local
     * time.
     */
    public static String timeToDate(long timestamp){
        return DateFormat.format(new Date(timestamp*1000));
    }

    public  static String timestampToDate(long timestamp){

        return simpleDateFormat.format(new Date(timestamp*1000));
    }
}
