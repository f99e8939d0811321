package com.cs.bd.luckydog.core.db;

/**
 * 带签名的配置记录
 */
public class ConfigRecord extends ConfigBundle {
}
