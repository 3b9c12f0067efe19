package sdk.core.antiaddiction.dialog.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * 防沉迷上报的结果：token、心跳间隔、剩余时长（status，秒，-1 不限）、
 * 立即展示的配置、倒计时中按秒触发的配置、兜底弹窗
 */
public class AuthResult {

    public String token;
    public int interval;
    public int status = -1;
    // 0 未实名，1 成年，2 未成年
    public int ageType;
    public List<ConfigBean> showConfigs = new ArrayList<>();
    public List<ConfigBean> beatConfigs;
    public ConfigBean defaultConfig;

    public int getAgeType() {
        return ageType;
    }

    /** 倒计时中待提醒的配置 */
    public List<ConfigBean> getRemindList() {
        return beatConfigs == null ? new ArrayList<ConfigBean>() : beatConfigs;
    }

    public void parse(JSONObject result) {
        if (result == null) {
            return;
        }
        token = result.optString("token", token);
        interval = result.optInt("interval");
        status = result.optInt("remain_time", -1);
        ageType = result.optInt("age_type");
        showConfigs = parseList(result.optJSONArray("show_configs"));
        beatConfigs = parseList(result.optJSONArray("beat_configs"));
        defaultConfig = parseConfig(result.optJSONObject("default_config"));
    }

    static List<ConfigBean> parseList(JSONArray array) {
        List<ConfigBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(parseConfig(array.optJSONObject(i)));
        }
        return list;
    }

    static ConfigBean parseConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        ConfigBean bean = new ConfigBean();
        bean.type = json.optInt("type");
        bean.triggerTime = json.optInt("trigger_time");
        bean.content = json.optString("content");
        bean.tips = AppUtils.parseStringArray(json.optJSONArray("tips"));
        JSONObject link = json.optJSONObject("link");
        if (link != null) {
            bean.link = new LinkBean(link.optString("text"), link.optString("url"));
        }
        JSONArray buttons = json.optJSONArray("buttons");
        if (buttons != null) {
            bean.buttons = new ArrayList<>();
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject button = buttons.optJSONObject(i);
                bean.buttons.add(new ButtonBean(button.optString("text"), button.optString("action")));
            }
        }
        return bean;
    }
}
