/*
 * Owns one background HandlerThread, started when the object first initializes; postToWorker
 * queues runnables on its looper, so they run one at a time in posting order. It also builds a
 * cached pool of CommonThread workers.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.statistic

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AsyncExecutor {

    private val handlerThread = HandlerThread("freegame-handler");
    private val executor: ExecutorService
    private var handler: Handler? = null

    init {
        executor = Executors.newCachedThreadPool(CommonThreadFactory())
        handlerThread.start()
        val looper = handlerThread.looper
        handler = WorkerHandler(looper)
    }

    @JvmStatic
    fun postToWorker(r: Runnable) {
        // The handler is set in init, which runs before any call can reach here.
        handler!!.post(r)
    }


    class WorkerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
        }
    }
}
