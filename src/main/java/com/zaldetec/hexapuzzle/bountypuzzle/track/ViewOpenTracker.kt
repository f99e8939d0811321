package com.zaldetec.hexapuzzle.bountypuzzle.track

/**
 * 记录从 Unity 打开的抽奖页面
 */
object ViewOpenTracker {
    /**
     * How many lucky-dog pages Unity has opened in this process.
     */
    var openedCount = 0
        private set

    @JvmStatic
    fun onViewOpened() {
        openedCount++
    }
}
