package zenvario.dialog;

import android.view.View;
import android.widget.ImageView;

import zenvario.widget.ImageCallback;
import zenvario.widget.ImageRequest;

public class ImageLoadListener implements ImageCallback {

    public final ZenvaRioManager owner;

    public ImageLoadListener(ZenvaRioManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ImageRequest request, View view) {
        ImageView imageView = (ImageView)view;
        request.close();
        this.owner.floatPopup = null;
    }
}
