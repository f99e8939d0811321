// Stand-in for MoPub's full-screen ad activity (only its class is named by the code).
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubActivity extends Activity {
}
