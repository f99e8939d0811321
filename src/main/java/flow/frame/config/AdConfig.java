/*
 * Supplies the identifiers, channels, install time and user source that `AdSdkInitializer.init`
 * passes to the ad SDK.
 */
package flow.frame.config;

/**
 * 广告 SDK 初始化所需的参数
 */
public interface AdConfig {

    String getCid();

    String getChannel();

    String getBuyChannel();

    long getInstallTimestamp();

    Integer getUserFrom();
}
