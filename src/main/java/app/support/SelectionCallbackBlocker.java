package app.support;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 不弹出复制、粘贴菜单
 */
public class SelectionCallbackBlocker implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
