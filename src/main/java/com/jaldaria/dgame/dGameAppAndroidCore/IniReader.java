package com.jaldaria.dgame.dGameAppAndroidCore;

import java.util.HashMap;

// 读取 key=value 形式的配置文本
public class IniReader {
    protected HashMap<String, String> m_values = new HashMap<String, String>();

    public void fromString(String text) {
        m_values.clear();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                m_values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    public boolean hasKey(String key) {
        return m_values.containsKey(key);
    }

    public String getValue(String key) {
        return m_values.get(key);
    }
}
