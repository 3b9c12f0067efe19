package app.net;

import app.support.ResponseListener;

public class ApiRequest implements ResponseListener {

    public final HolidayTask task;

    public ApiRequest(HolidayTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int code, String message) {
        if (task.callback != null) {
            task.callback.onFailure(code, message);
        }
    }
}
