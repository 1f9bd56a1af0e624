package cc.norsavio.mobile.excel.app.Untils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FormatUtils {

    /**
     * dateformat keeps the day only, xdateformat the day and the minute. Both take epoch millis.
     */
    public static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat xdateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * "yyyy-MM-dd" to epoch millis at the start of that day; unparsable input gives 0.
     */
    public static long dayToStamp(String day) {
        try {
            return dateformat.parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Groups an update time in seconds: 1 today, 2 yesterday, 3 within a week, 4 within a month,
     * 5 earlier. The bounds are the midnights FileItemAdapter labels the rows with.
     */
    public static int getDateJudge(long time) {
        long currentTime = System.currentTimeMillis();
        // time is in seconds and dayToStamp returns millis, hence the / 1000 on each
        // local-midnight bound.
        if (time >= dayToStamp(dateformat.format(currentTime)) / 1000) {
            return 1;
        } else if (time >= dayToStamp(dateformat.format(currentTime - 24L * 3600 * 1000)) / 1000) {
            return 2;
        } else if (time >= dayToStamp(dateformat.format(currentTime - 7L * 24 * 3600 * 1000)) / 1000) {
            return 3;
        } else if (time >= dayToStamp(dateformat.format(currentTime - 31L * 24 * 3600 * 1000)) / 1000) {
            return 4;
        }
        return 5;
    }
}
