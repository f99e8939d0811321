/*
 * Thread type built by CommonThreadFactory: each thread is named from a shared counter and given
 * an uncaught-exception handler, and run keeps a process-wide count of threads now running tasks.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.statistic

import java.util.concurrent.atomic.AtomicInteger

class CommonThread : Thread {
    /**
     * incrementAndGet starts at 1 and is atomic, so names stay unique under concurrent creation:
     * the third thread is commonThread-3.
     */
    private constructor(runnable: Runnable, threadName: String) : super(
        runnable,
        "$threadName-" + threadCounter.incrementAndGet()
    ) {
        uncaughtExceptionHandler = UncaughtExceptionLogger
    }

    constructor(runnable: Runnable) : this(runnable, defaultThreadName)

    override fun run() {
        if (DEBUG) {
            "Created $name"
        }
        try {
            // Decremented in finally so the count drops even when the runnable throws.
            activeCount.incrementAndGet()
            super.run()
        } finally {
            activeCount.decrementAndGet()
            if (DEBUG) {
                "Exiting $name"
            }
        }
    }

    private object UncaughtExceptionLogger : UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            "ThreadName: " + thread.name
        }

    }

    companion object {
        private const val DEBUG = false
        private var defaultThreadName = "commonThread"
        private val threadCounter = AtomicInteger()
        private val activeCount = AtomicInteger()
    }
}
