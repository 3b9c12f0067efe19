package app.support;

import android.view.View;

public class LongClickBlocker implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
