// Stand-in for MoPub's MRAID ad activity (only its class is named by the code).
package com.mopub.mobileads;

import android.app.Activity;

public class MraidActivity extends Activity {
}
