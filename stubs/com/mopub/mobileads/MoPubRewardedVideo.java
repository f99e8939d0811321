// Stand-in for MoPub's rewarded video ad type (only its class is named by the code).
package com.mopub.mobileads;

public class MoPubRewardedVideo {
}
