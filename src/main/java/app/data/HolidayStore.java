package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 节假日数据的本地存储
 */
public class HolidayStore {

    public final Context context;
    public SQLiteDatabase database;

    public HolidayStore(Context context) {
        this.context = context;
    }

    public void insertHolidays(List<String> dates, boolean rest) {
        if (dates == null) {
            return;
        }
        String table = rest ? "fcm_rest_info" : "fcm_holiday_info";
        for (String date : dates) {
            ContentValues values = new ContentValues();
            values.put("date", date);
            database.insert(table, null, values);
        }
    }
}
