/*
 * Owns the SDK's encrypted configuration storage and the modules built on it. A module is created
 * for each class on its first lookup; the initializer gives it a child store named after its
 * moduleName, attaches the shared encryptor and calls initialize. The constructor derives the
 * encryption key from a salt kept by CtrlConfig, so CtrlConfig is loaded before the encryptor
 * exists. A signer is derived from the same secret and salt.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import android.content.Context;

import com.cs.bd.luckydog.core.SdkParams;
import com.cs.bd.luckydog.core.db.ConfigBundle;
import com.cs.bd.luckydog.core.db.SecureKey;

import flow.frame.crypto.CipherEncryptor;
import flow.frame.crypto.Encryptor;
import flow.frame.crypto.KeyDeriver;
import flow.frame.util.ByteUtils;
import flow.frame.util.KeyValueStore;
import flow.frame.util.LazyMap;
import flow.frame.util.callback.ConfigHolder;

/**
 * 配置管理器
 */
public class ConfigManager {

    private static volatile ConfigManager instance;

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 应用 Context
     * */
    private final Context context;

    /**
     * 数据持久化器
     */
    private final KeyValueStore storage;

    /**
     * Built from the secret plus the encoded salt, so it changes whenever the SDK name or the salt
     * changes.
     */
    public ConfigBundle.ConfigBundleOptions signer;

    /**
     * 部件管理器
     */
    private final LazyMap<AbModule, Void> modules;

    /**
     * 模块存储使用的加密器
     */
    private final Encryptor encryptor;

    /**
     * Modules are initialized on first lookup. getCtrlConfig below creates CtrlConfig while
     * encryptor is still unassigned, so its store first gets a null encryptor, which the later
     * assignment after encryptor is built corrects.
     */
    private ConfigManager(Context context) {
        // The map and its loader are set up first because getCtrlConfig is called later in this
        // constructor; storage must also be assigned before that call, because the initializer
        // reads it.
        modules = new LazyMap<>();
        ConfigHolder initializer = new ConfigHolder() {
            @Override
            public void onCall(Object o) {
                AbModule module = (AbModule) o;
                KeyValueStore moduleStore = ConfigManager.this.storage.child(module.moduleName);
                moduleStore.encryptor = ConfigManager.this.encryptor;
                module.initialize(ConfigManager.this.context,
                        ConfigManager.this,
                        moduleStore);
            }
        };
        modules.loader = new LazyMap.DefaultLazy(modules, initializer);

        this.context = context.getApplicationContext();
        String sdkName = SdkParams.getSdkName();
        // Example: an SDK name "x" gives "luckydog_sdk-x-configs_v1", so each SDK name gets its
        // own store.
        String storageName = String.format("luckydog_sdk-%s-configs_v1", sdkName);

        this.storage = new KeyValueStore(context, storageName);
        byte[] salt = getCtrlConfig().getSecureSalt();
        String secret = sdkName + "Long may the sun shine!";

        KeyDeriver.Builder builder = new KeyDeriver.Builder(secret);
        builder.secureSalt = salt;
        // Construction fails here if CtrlConfig supplies no salt, since the key derivation needs
        // one.
        if (builder.secureSalt == null) {
            throw new IllegalStateException("secureSalt must not be null");
        }
        byte[] key = new KeyDeriver(builder.password, builder.algorithm, builder.secureSalt,
                builder.iterationCount, builder.keyLength).derive();
        CipherEncryptor.Builder cipherBuilder = new CipherEncryptor.Builder();
        cipherBuilder.key = key;
        this.encryptor = cipherBuilder.build();

        // Relies on getCtrlConfig returning the same module created during the salt lookup above.
        getCtrlConfig().storage.encryptor = encryptor;
        String secretKey = secret + ByteUtils.encode(salt);
        this.signer = new SecureKey(secretKey);
    }

    public final AbConfigManager getAbManager() {
        // The first lookup creates the module and runs the initializer; for AbConfigManager, that
        // starts its request and its alarm.
        return (AbConfigManager) modules.get(AbConfigManager.class, null);
    }

    public final CtrlConfig getCtrlConfig() {
        return (CtrlConfig) modules.get(CtrlConfig.class, null);
    }

    public final EarnConfig getEarnConfig() {
        return (EarnConfig) modules.get(EarnConfig.class, null);
    }
}
