/*
 * Base for providers whose ads come from an SDK class that may not be in the app. Subclasses pass
 * a name, a spec and a fully qualified class name. `getRequiredClasses` resolves that name on each
 * call, and `isInstance` accepts no object.
 */
package flow.frame.ad.base;

import flow.frame.ad.AdSpec;

/**
 * 由外部 SDK 提供广告的供应商。应用未集成该 SDK：找不到其类时 {@link #checkClasses} 抛出异常，请求器移除此供应商
 */
public abstract class ExternalSdkProvider extends AdProvider {

    private final String sdkClass;

    protected ExternalSdkProvider(String name, AdSpec adType, String sdkClass) {
        super(name, adType);
        this.sdkClass = sdkClass;
    }

    @Override
    protected Class[] getRequiredClasses() {
        try {
            return new Class[]{Class.forName(sdkClass)};
        } catch (ClassNotFoundException e) {
            // The checked `ClassNotFoundException` is rethrown as an unchecked Error, because this
            // override can declare no checked exceptions.
            throw new NoClassDefFoundError(sdkClass);
        }
    }

    @Override
    public boolean isInstance(Object ad) {
        return false;
    }
}
