package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the Google Mobile Ads full-screen ad activity: an empty page.
 */
public class AdActivity extends Activity {
}
