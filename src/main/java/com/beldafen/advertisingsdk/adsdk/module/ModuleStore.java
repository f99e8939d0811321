/*
 * Concurrent map of AdModule by vid; callers add and remove modules directly, and getModule
 * returns null for an unknown vid.
 */
package com.beldafen.advertisingsdk.adsdk.module;

import com.beldafen.advertisingsdk.adsdk.AdModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以vid保存AdModule
 */
public class ModuleStore {

    public final Map<Integer, AdModule> modules = new ConcurrentHashMap<>();

    public AdModule getModule(int vid) {
        return modules.get(vid);
    }
}
