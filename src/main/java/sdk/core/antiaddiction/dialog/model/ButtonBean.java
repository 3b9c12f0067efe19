package sdk.core.antiaddiction.dialog.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 防沉迷弹窗按钮：文字和动作（exit_popup 关闭弹窗，wssfxx 实名认证，exit_game 退出游戏）
 */
public class ButtonBean implements Parcelable {

    public String text;
    public String action;

    public ButtonBean(String text, String action) {
        this.text = text;
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(action);
    }

    public static final Creator<ButtonBean> CREATOR = new Creator<ButtonBean>() {
        @Override
        public ButtonBean createFromParcel(Parcel in) {
            return new ButtonBean(in.readString(), in.readString());
        }

        @Override
        public ButtonBean[] newArray(int size) {
            return new ButtonBean[size];
        }
    };
}
