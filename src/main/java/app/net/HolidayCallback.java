package app.net;

import app.data.HolidayInfo;

public interface HolidayCallback {

    void onSuccess(HolidayInfo data);

    void onFailure(int code, String message);
}
