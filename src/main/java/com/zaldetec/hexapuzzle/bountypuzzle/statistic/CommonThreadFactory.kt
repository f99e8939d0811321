/*
 * Thread factory that wraps every runnable in a new, individually numbered CommonThread.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.statistic

import java.util.concurrent.ThreadFactory

class CommonThreadFactory : ThreadFactory {
    override fun newThread(r: Runnable): Thread {
        return CommonThread(r)
    }
}
