/*
 * Sends one business's AB config request through the AB test center client and reports the outcome
 * to an AbApi.Callback. Nothing is sent until start is called on the returned request. Start fills
 * the builder from the config, the app version code and the locale's country. Successful responses
 * pass through toBusinessJson before onFinish, and both client failures and build exceptions end
 * in onException.
 */
package flow.frame.abtest;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cpcphone.abtestcenter.AbTestClient;
import com.cpcphone.abtestcenter.exception.AbTestException;

import flow.frame.config.AdConfig;
import flow.frame.util.AdLog;
import flow.frame.util.ArrayUtils;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 通过 AB 测试中心客户端请求单个业务的配置，回调中的 datas.infos 即该业务的数据
 */
public final class AbApiManager {

    private static final String TAG = "AbApiManager";

    private static final AbApiManager INSTANCE = new AbApiManager();

    private AbApiManager() {
    }

    public static AbApiManager getInstance() {
        return INSTANCE;
    }

    public AbApi.Request newRequest(final Context context, final String bid, final AdConfig config,
                                    final AbApi.Callback callback) {
        return new AbApi.Request() {
            @Override
            public void start() {
                // The business id doubles as the single experiment id, and a missing user type is
                // sent as 0.
                AbTestClient.Builder builder = new AbTestClient.Builder()
                        .setExperimentIds(new int[]{ArrayUtils.parseInt(bid)})
                        .setBuyChannel(config.getBuyChannel())
                        .setUserType(config.getUserFrom() != null ? config.getUserFrom() : 0);
                builder.cid = ArrayUtils.parseInt(config.getCid());
                builder.versionCode = getVersionCode(context);
                builder.country = Locale.getDefault().getCountry();
                try {
                    builder.build(context).request(new AbTestClient.ResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            callback.onFinish(bid, toBusinessJson(bid, response));
                        }

                        @Override
                        public void onFail(String errorCode) {
                            callback.onException(bid, ArrayUtils.parseInt(errorCode, -1));
                        }
                    });
                } catch (AbTestException e) {
                    AdLog.error(e);
                    // A build or request setup error is reported with reason -1, so the failure
                    // reaches the callback instead of escaping from start.
                    callback.onException(bid, -1);
                }
            }
        };
    }

    /**
     * 将 datas.infos_业务id 改名为 datas.infos；无法解析时原样返回
     */
    static String toBusinessJson(String bid, String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject datas = json.optJSONObject("datas");
            if (datas != null && datas.has("infos_" + bid)) {
                // With bid 42, {"datas":{"infos_42":[1]}} becomes {"datas":{"infos":[1]}}; an
                // existing infos key is replaced.
                datas.put("infos", datas.remove("infos_" + bid));
            }
            // When datas or the keyed entry is missing, the parsed JSON is written back out with
            // its content unchanged.
            return json.toString();
        } catch (Exception e) {
            return response;
        }
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reports version 0 rather than failing the request.
            return 0;
        }
    }
}
