package app.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HolidayDbHelper extends SQLiteOpenHelper {

    public HolidayDbHelper(Context context) {
        super(context, "hykb_fcm_holiday.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fcm_holiday_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT)");
        db.execSQL("CREATE TABLE fcm_rest_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
