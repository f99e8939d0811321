/*
 * Debug flag derived from the build setting: true only when RELEASE is false.
 */
package com.beldafen.advertisingsdk.config;

import com.beldafen.advertisingsdk.buildinfo.BuildConfig;

public final class AdConfig {

    public static final boolean DEBUG = !BuildConfig.RELEASE;
}
