// Stand-in for Facebook Audience Network's full-screen ad activity (only its class is named by
// the code).
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
