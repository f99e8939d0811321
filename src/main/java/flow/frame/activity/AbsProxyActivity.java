/*
 * An Activity that forwards each lifecycle step and the back key to a ProxyDelegate, which must be
 * attached before onCreate runs.
 */
package flow.frame.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 代理页面：生命周期与返回键交给 {@link ProxyDelegate} 分发
 */
public abstract class AbsProxyActivity extends Activity {

    private ProxyDelegate delegate;

    public final void attach(ProxyDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // In every callback the platform step runs first, so components see each step, onDestroy
        // included, after the activity has handled it.
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default handling, which finishes the activity, runs only when no back-key listener
        // consumed the press.
        if (!delegate.onBackKey()) {
            super.onBackPressed();
        }
    }
}
