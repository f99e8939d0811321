/*
 * Calls the Android side receives from Unity: game entry and exit, rewarded video, payment, scene
 * ads and banner visibility.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.unityevent

/**
 * Unity 事件桥接接口
 */
interface UnityEventBridge {
    fun EnterGameBridge()
    fun QuitGameBridge()
    fun WatchVideoBridge()
    fun PayBridge(productId: String, token: String)
    fun PlayAdsBridge(completeTotalLevel: Int, entrance: String)
    fun SetBannerActiveBridge(isShow: Boolean)
}
