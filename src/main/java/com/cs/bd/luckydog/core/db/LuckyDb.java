/*
 * Keeps one shared database for lottery and config records, built on BalanceTasks. The file name
 * comes from the SDK name, and the version list holds one schema step. getInstance uses
 * double-checked locking over a volatile field, so the first concurrent callers share a single
 * instance. The constructor also captures the signer from ConfigManager.
 */
package com.cs.bd.luckydog.core.db;

import android.content.Context;

import com.cs.bd.luckydog.core.SdkParams;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;

import core.xmate.db.AutoDb;
import core.xmate.db.DbException;
import core.xmate.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class LuckyDb extends BalanceTasks {

    private static volatile LuckyDb instance;
    private static final String dbName = "lucky_dog_sdk-" + SdkParams.getSdkName() + ".db";
    private static final List<Class<? extends AutoDb.IVersion>> versions = new ArrayList<>();

    static {
        // Upgrade steps are registered in a static block, so the list is filled before any
        // constructor passes it to the superclass.
        versions.add(SchemaUpgrade.class);
    }

    public static LuckyDb getInstance(Context context) {
        if (instance == null) {
            synchronized (LuckyDb.class) {
                if (instance == null) {
                    // Only the application context is kept, so the long-lived singleton does not
                    // hold on to the caller's Activity or Service.
                    instance = new LuckyDb(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final Context appContext;
    private final ConfigBundle.ConfigBundleOptions signer;

    private LuckyDb(Context context) {
        super(context, dbName, versions);
        appContext = context.getApplicationContext();
        signer = ConfigManager.getInstance(context).signer;
    }

    public static class SchemaUpgrade implements AutoDb.IVersion {

        @Override
        public void onUpgrade(DbManager db) throws DbException {
            db.createTableIfNotExist(LotteryRecord.class);
            db.createTableIfNotExist(ConfigRecord.class);
        }
    }
}
