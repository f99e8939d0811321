/*
 * Holds one A/B config: Gson-mapped fields for return-close, style priority and ad opportunity,
 * plus the raw JSON object the config was built from. getSlotStyle reads per-scene keys from that
 * raw object, since those keys have no field. EMPTY stands for no config and carries an empty JSON
 * object, so its lookups return defaults.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.JsonBean;
import flow.frame.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AbProperties extends JsonBean {

    static final AbProperties EMPTY;

    static {
        EMPTY = new AbProperties();
        EMPTY.rawJson = new JSONObject();
    }

    /**
     * True only when the field is exactly "2"; null or any other value gives false.
     */
    public boolean isReturnClose() {
        return "2".equals(returnClose);
    }

    public boolean isStylePriority() {
        return "2".equals(stylePriority);
    }

    @SerializedName("return_close")
    public String returnClose;

    @SerializedName("style_priority")
    private String stylePriority;

    @SerializedName("ad_opportunity")
    public int adOpportunity;

    // 备注
    @SerializedName("remark")
    private String remark;

    /**
     * transient keeps Gson from mapping this field; fromJsonObject sets it, and AbConfigManager
     * saves its text as the cached config.
     */
    transient JSONObject rawJson;

    public static AbProperties fromJsonString(String jsonStr) throws Exception {
        return fromJsonObject(new JSONObject(jsonStr));
    }

    public static AbProperties fromJsonObject(JSONObject json) throws Exception {
        AbProperties abp = JsonUtils.fromJson(json, AbProperties.class);
        abp.rawJson = json;
        return abp;
    }

    /**
     * 通过场景类型得到对应的抽奖样式
     *
     * @param scene 场景
     * @return AB 下发的样式，未下发时为 0
     */
    public int getSlotStyle(int scene) {
        // Example: scene 3 reads key "scene3"; an absent key, or a value that is not an integer,
        // yields 0.
        String key = "scene" + scene;
        Integer abStyleVal = null;
        try {
            if (rawJson.has(key)) {
                abStyleVal = rawJson.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LuckyDogLogger.error("AbProperties", "getSlotStyle: ", e);
        }
        return abStyleVal != null ? abStyleVal : 0;
    }
}
