package zenvario.dialog;

import android.view.View;

import zenvario.widget.Popup;
import zenvario.widget.PopupClickListener;

public class CloseTipClickListener implements PopupClickListener {

    public final ZenvaRioManager owner;

    public CloseTipClickListener(ZenvaRioManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Popup popup, View view) {
        popup.close();
        this.owner.floatPopup = null;
    }
}
