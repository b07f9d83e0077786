package com.oplus.regionassistant.ui.activity

import android.view.ViewTreeObserver
import com.oplus.anim.EffectiveAnimationView

class WindowAttachListener(private val view: EffectiveAnimationView?) : ViewTreeObserver.OnWindowAttachListener {
    /**
     * The view may be absent from the dialog layout; attach and detach then do nothing.
     */
    override fun onWindowAttached() {
        view?.u()
    }

    override fun onWindowDetached() {
        view?.t()
    }
}
