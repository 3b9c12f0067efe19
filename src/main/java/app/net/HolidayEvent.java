package app.net;

import app.data.HolidayInfo;

public class HolidayEvent implements Runnable {

    public final HolidayCallback callback;
    public final HolidayInfo data;

    public HolidayEvent(HolidayCallback callback, HolidayInfo data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
