/*
 * Immutable per-slot A/B values, built by ABTestManager.getConfig and passed to AdConfigListener;
 * each value is stored as given, with no range checks.
 */
package com.beldafen.advertisingsdk;

/**
 * 广告位的AB配置
 */
public final class AbConfig {

    private final int refreshInterval;
    private final int startLevel;
    /**
     * ABTestManager fills this from an int parse, so the values it supplies stay within int range.
     */
    private final long adInterval;

    public AbConfig(int refreshInterval, int startLevel, long adInterval) {
        this.refreshInterval = refreshInterval;
        this.startLevel = startLevel;
        this.adInterval = adInterval;
    }

    /**
     * 刷新间隔（秒）
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * 开始展示的关卡
     */
    public int getStartLevel() {
        return startLevel;
    }

    /**
     * 展示间隔（秒）
     */
    public long getAdInterval() {
        return adInterval;
    }
}
