// Stand-in for Vungle's SDK (com.vungle.warren): the init callback, with only the members the ad SDK calls.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {

    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
