/*
 * Abstract proxy activity base that builds a ProxyDelegate with itself as host.
 */
package com.cs.bd.luckydog.core.activity.base;

import flow.frame.activity.AbsProxyActivity;
import flow.frame.activity.ProxyDelegate;

public abstract class ProxyActivity extends AbsProxyActivity implements ProxyDelegate.Host {
    
    private ProxyDelegate lifecycleHelper = new ProxyDelegate(this);
}
