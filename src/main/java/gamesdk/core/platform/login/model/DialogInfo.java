package gamesdk.core.platform.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提示弹窗的内容与两个按钮（文字和动作）
 */
public class DialogInfo implements Parcelable {

    public String content;
    public String negativeText;
    public int negativeAction;
    public String positiveText;
    public int positiveAction;

    public DialogInfo() {
    }

    public DialogInfo(Parcel in) {
        content = in.readString();
        negativeText = in.readString();
        negativeAction = in.readInt();
        positiveText = in.readString();
        positiveAction = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(negativeText);
        dest.writeInt(negativeAction);
        dest.writeString(positiveText);
        dest.writeInt(positiveAction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DialogInfo> CREATOR = new Creator<DialogInfo>() {
        @Override
        public DialogInfo createFromParcel(Parcel in) {
            return new DialogInfo(in);
        }

        @Override
        public DialogInfo[] newArray(int size) {
            return new DialogInfo[size];
        }
    };
}
