/*
 * Base for configuration modules that share one ConfigManager. Each module has a name, and
 * initialize hands it the context, the manager and its own key-value store; until initialize runs,
 * those three fields are null.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import android.content.Context;

import flow.frame.util.KeyValueStore;

public abstract class AbModule {

    /**
     * 模块名
     */
    final String moduleName;

    /**
     * 数据持久化器
     * */
    protected KeyValueStore storage;

    /**
     * 上下文
     * */
    protected Context context;

    /**
     * 配置管理器
     * */
    protected ConfigManager manager;

    public AbModule(String moduleName) {
        this.moduleName = moduleName;
    }

    public void initialize(Context context, ConfigManager configManager, KeyValueStore storage) {
        this.manager = configManager;
        this.storage = storage;
        this.context = context;
    }
}
