// Stand-in for an AppLovin MAX ad: the unit it was loaded for.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
