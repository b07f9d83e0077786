/*
 * Base fragment that inflates a shared FragmentBaseBinding layout and pushes its title view down
 * so it clears the activity's app bar. The binding exists only between onCreateView and
 * onDestroyView, so getBinding and titleView must be used only within that window. onViewCreated
 * looks up the activity's tab layout and a content top offset, then adds a one-shot pre-draw
 * listener that sets the title's top padding from the measured app bar height.
 */
package com.oplus.regionassistant.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.zalladex.task.R
import com.garberex.appcompat.tablayout.COUITabLayout
import com.google.android.material.appbar.AppBarLayout
import com.oplus.regionassistant.utils.RegionLog
import databinding.FragmentBaseBinding
import utils.StatusBarUtils as StatusBarHelper

private const val TAG = "REGION_LOCK_BaseFragment"

open class BaseFragment : Fragment() {
    private var binding: FragmentBaseBinding? = null
    val titleView: TextView get() = getBinding().titleView

    private var tabLayout: COUITabLayout? = null
    private var contentTopOffset = 0
    /**
     * Throws a NullPointerException when called before onCreateView or after onDestroyView,
     * because binding is null then.
     */
    fun getBinding(): FragmentBaseBinding {
        return binding!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = activity?.findViewById(R.id.tab_layout)
        // The offset in pixels is the sum of the status bar height, header margin, tab height and
        // title height.
        contentTopOffset = StatusBarHelper.getStatusBarHeight(context) +
                resources.getDimensionPixelOffset(R.dimen.header_margin) +
                resources.getDimensionPixelOffset(R.dimen.tab_height) +
                resources.getDimensionPixelSize(R.dimen.title_height)

        // The app bar's measuredHeight is only meaningful after layout, so the padding is set in a
        // pre-draw callback that removes itself first and so runs once per view.
        titleView.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    titleView.viewTreeObserver.removeOnPreDrawListener(this)
                    val appBarLayout = activity?.findViewById<AppBarLayout>(R.id.app_bar_layout)
                    // Example: an app bar of 300 px, extra 40 px and offset 16 px give a top
                    // padding of 324 px; without an activity or app bar the sum starts from 0.
                    val height = (appBarLayout?.measuredHeight ?: 0) +
                            resources.getDimensionPixelSize(R.dimen.padding_top_extra) -
                            resources.getDimensionPixelSize(R.dimen.padding_top_offset)
                    RegionLog.logAlways(TAG,"height = $height")
                    titleView.setPadding(titleView.paddingStart, height, titleView.paddingEnd, titleView.paddingBottom)
                    return true
                }
            }
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentBaseBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy;
        // getBinding throws from here on.
        binding = null
    }
}
