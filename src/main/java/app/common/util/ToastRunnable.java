package app.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastRunnable implements Runnable {

    public final Context context;
    public final String msg;

    public ToastRunnable(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
