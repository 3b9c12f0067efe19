package sdk.core.antiaddiction.dialog.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 防沉迷提示里的“查看详情”链接
 */
public class LinkBean implements Parcelable {

    public String text;
    public String url;

    public LinkBean(String text, String url) {
        this.text = text;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(url);
    }

    public static final Creator<LinkBean> CREATOR = new Creator<LinkBean>() {
        @Override
        public LinkBean createFromParcel(Parcel in) {
            return new LinkBean(in.readString(), in.readString());
        }

        @Override
        public LinkBean[] newArray(int size) {
            return new LinkBean[size];
        }
    };
}
