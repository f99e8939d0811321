/*
 * Modal, non-cancelable loading screen used as a single shared instance while a reward video
 * loads. Creation hides the navigation bar and starts a ten-second timer; if the timer fires
 * first, it shows a toast, sends "103:0" to Unity and dismisses itself. AdManager dismisses it
 * when the ad loads, and any dismissal cancels the timer. The back key also dismisses it and
 * reports "103:0".
 */
package com.zaldetec.hexapuzzle.bountypuzzle.ads

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.zaldetec.hexapuzzle.bountypuzzle.R
import com.zaldetec.hexapuzzle.bountypuzzle.unityevent.UnityEventHandler

object LoadingAdDialog : DialogFragment() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs only if the dialog is still up after the timeout.
     */
    private val dismissTimeoutTask = Runnable {
        Toast.makeText(
            activity,
            getString(R.string.video_is_loading),
            Toast.LENGTH_SHORT
        ).show()
        UnityEventHandler.sendResponseToUnity("103:0")
        // Dismisses only while attached and visible.
        if (isVisible && isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.GdprDialogFragmentStyle)
        // Outside taps cannot close it; the back key is handled by BackKeyListener.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dialog_loading_ad_layout, container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        dialog?.window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE

        dialog?.setOnKeyListener(BackKeyListener)
        // 1000 × 10 = 10000 ms before the timeout fires.
        handler.postDelayed(dismissTimeoutTask, 1000 * 10)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancelling here stops a dismissal by AdManager or the back key from later sending a
        // stray "103:0".
        handler.removeCallbacks(dismissTimeoutTask)
    }

    /**
     * 监听Dialog拦截返回键
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {

        override fun onKey(
            dialog: DialogInterface?,
            keyCode: Int,
            event: KeyEvent?
        ): Boolean {
            when (keyCode) {
                // Back both closes the dialog and reports no reward; returning true consumes the
                // key.
                KeyEvent.KEYCODE_BACK -> {
                    if (isVisible && isAdded) {
                        dismissAllowingStateLoss()
                    }
                    UnityEventHandler.sendResponseToUnity("103:0")
                    return true
                }
            }
            // All other keys pass through.
            return false
        }
    }

}
