/*
 * Reads an optional string resource, looked up by name at run time, as the server address. load
 * parses a non-empty value into a Uri and records whether its host matches the IP address pattern.
 * A missing or empty resource gives a null uri and isIp false.
 */
package flow.frame.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * 服务器域名配置，读取可选的字符串资源 cfg_commerce_custom_domain。资源不存在时 uri 为 null
 */
public final class DomainConfig {

    public final Uri uri;

    /**
     * 配置的主机是 IP 地址
     */
    public final boolean isIp;

    private DomainConfig(Uri uri) {
        this.uri = uri;
        // A value without a scheme, such as a bare host name, parses with a null host, so isIp
        // stays false.
        this.isIp = uri != null && uri.getHost() != null && Patterns.IP_ADDRESS.matcher(uri.getHost()).matches();
    }

    public static DomainConfig load(Context context) {
        // getIdentifier returns 0 when the package has no such resource, so domain stays null.
        int id = context.getResources().getIdentifier("cfg_commerce_custom_domain", "string", context.getPackageName());
        String domain = id != 0 ? context.getString(id) : null;
        return new DomainConfig(TextUtils.isEmpty(domain) ? null : Uri.parse(domain));
    }
}
