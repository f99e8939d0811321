/*
 * Stand-in for the AB test center client (com.cpcphone.abtestcenter): a real HTTP client of the AB server stand-in
 * (stubserver.RecallApi). The server's base URL is a setting: the system property "abtest.url" (the test server:
 * "abtest.test.url"), by default the loopback stand-in. Answers come back on the main looper, as the raw body.
 */
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cpcphone.abtestcenter.exception.AbTestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AbTestClient {
    private static final String TAG = "AbTestClient";
    private static final String DEFAULT_URL = "http://127.0.0.1:18180/abtest";

    private final Builder builder;

    private AbTestClient(Builder builder) {
        this.builder = builder;
    }

    /** Asks the server for the builder's experiments on a new thread; the callback runs on the main looper. */
    public void request(final ResultCallback callback) throws AbTestException {
        if (builder.experimentIds == null || builder.experimentIds.length == 0) {
            throw new AbTestException("no experiment ids");
        }
        final String url = Uri.parse(builder.server.baseUrl()).buildUpon()
                .appendQueryParameter("ids", join(builder.experimentIds))
                .appendQueryParameter("cid", String.valueOf(builder.cid))
                .appendQueryParameter("product_id", String.valueOf(builder.productId))
                .appendQueryParameter("version_code", String.valueOf(builder.versionCode))
                .appendQueryParameter("country", builder.country)
                .appendQueryParameter("buy_channel", builder.buyChannel)
                .appendQueryParameter("user_type", String.valueOf(builder.userType))
                .appendQueryParameter("install_days", String.valueOf(builder.installDays))
                .appendQueryParameter("upgrade_type", String.valueOf(builder.upgradeType))
                .appendQueryParameter("android_id", builder.androidId)
                .appendQueryParameter("force", String.valueOf(builder.forceRequest))
                .build().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("abtest-request") {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(main, callback, String.valueOf(code));
                        return;
                    }
                    final String body;
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        in.transferTo(out);
                        body = out.toString(StandardCharsets.UTF_8);
                    }
                    main.post(() -> callback.onSuccess(body));
                } catch (IOException e) {
                    fail(main, callback, e.toString());
                }
            }
        }.start();
    }

    private static void fail(Handler main, final ResultCallback callback, final String errorCode) {
        main.post(() -> callback.onFail(errorCode));
    }

    private static String join(int[] ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? "," : "").append(id);
        }
        return sb.toString();
    }

    /** Reports which groups the user fell into; here it goes to the log. */
    public static void uploadAbTestInfo(Context context, int id, int[] experimentIds, int[] abTestIds, int[] filterIds) {
        Log.i(TAG, "upload " + id + " experiments=" + Arrays.toString(experimentIds) + " abtest="
                + Arrays.toString(abTestIds) + " filter=" + Arrays.toString(filterIds));
    }

    public interface ResultCallback {
        void onSuccess(String response);

        void onFail(String errorCode);
    }

    public static class Builder {
        public int cid;
        public int productId;
        public int versionCode;
        public String country;
        public int installDays;
        public int upgradeType;
        public String androidId;
        public boolean forceRequest;
        private int[] experimentIds;
        private String buyChannel;
        private int userType;
        private Server server = Server.MAIN_PACKAGE;

        public enum Server {
            TEST("abtest.test.url"), MAIN_PACKAGE("abtest.url");

            private final String property;

            Server(String property) {
                this.property = property;
            }

            String baseUrl() {
                return System.getProperty(property, System.getProperty("abtest.url", DEFAULT_URL));
            }
        }

        public Builder setExperimentIds(int[] experimentIds) {
            this.experimentIds = experimentIds;
            return this;
        }

        public Builder setCid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder setProductId(int productId) {
            this.productId = productId;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setBuyChannel(String buyChannel) {
            this.buyChannel = buyChannel;
            return this;
        }

        public Builder setUserType(int userType) {
            this.userType = userType;
            return this;
        }

        public Builder setServer(Server server) {
            this.server = server;
            return this;
        }

        public Builder setInstallDays(int installDays) {
            this.installDays = installDays;
            return this;
        }

        public Builder setUpgradeType(int upgradeType) {
            this.upgradeType = upgradeType;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder forceRequest() {
            this.forceRequest = true;
            return this;
        }

        public AbTestClient build(Context context) {
            return new AbTestClient(this);
        }
    }
}
