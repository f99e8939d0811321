package com.beldafen.advertisingsdk.buildinfo;

public final class BuildConfig {

    public static final boolean RELEASE = true;
}
