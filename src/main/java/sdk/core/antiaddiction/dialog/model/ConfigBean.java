package sdk.core.antiaddiction.dialog.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 防沉迷提示配置：type 1 弹窗，type 2 浮窗提示；
 * triggerTime 为倒计时剩余多少秒时弹出（心跳配置）
 */
public class ConfigBean implements Parcelable {

    public int type;
    public int triggerTime;
    public String content;
    public List<String> tips;
    public LinkBean link;
    public List<ButtonBean> buttons;

    public ConfigBean() {
    }

    protected ConfigBean(Parcel in) {
        type = in.readInt();
        triggerTime = in.readInt();
        content = in.readString();
        tips = in.createStringArrayList();
        link = in.readParcelable(LinkBean.class.getClassLoader());
        buttons = in.createTypedArrayList(ButtonBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(triggerTime);
        dest.writeString(content);
        dest.writeStringList(tips);
        dest.writeParcelable(link, flags);
        dest.writeTypedList(buttons);
    }

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    @Override
    public String toString() {
        return "ConfigBean{type=" + type + ", triggerTime=" + triggerTime + ", content='" + content + "'}";
    }
}
