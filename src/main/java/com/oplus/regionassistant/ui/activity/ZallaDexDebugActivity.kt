/*
 * Debug screen with two tabs, basic info and bitmask, hosted in a ViewPager2 whose swipe paging is
 * turned off, so pages change only through the tab layout. onCreate inflates the binding before
 * anything else, because the lazy view properties read it on first access. It then sets the
 * toolbar as the action bar and builds the tab names before initViewPager runs, since both the
 * adapter's item count and the mediator's tab titles are taken from that array.
 */
package com.oplus.regionassistant.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.zalladex.task.R
import com.garberex.appcompat.tablayout.COUITabLayout
import com.garberex.appcompat.tablayout.COUITabLayoutMediator
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.garberex.appcompat.viewpager.adapter.COUIFragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.oplus.regionassistant.utils.RegionLog
import databinding.ActivityRegionLockDebugBinding
import ui.display.ActivityStyler

/**
 * 调试界面Activity，包含多个 Tab 页面，展示当前锁状态和 BitMask 详细信息
 */
class ZallaDexDebugActivity : BaseActivity() {

    companion object {
        private const val TAG = "REGION_LOCK_ZallaDexTestActivity"
    }

    private lateinit var binding: ActivityRegionLockDebugBinding
    /**
     * These lazy getters read binding, so touching them before onCreate assigns it throws an
     * UninitializedPropertyAccessException.
     */
    private val toolbar4: COUIToolbar by lazy { binding.toolbar4 }
    val viewPager: COUIViewPager2 by lazy { binding.viewPager }
    private val appBarLayout: AppBarLayout by lazy { binding.appBarLayout }
    val tabLayout: COUITabLayout by lazy { binding.tabLayout }
    private lateinit var tabNames: Array<String>
    private var tabLayoutMediator: COUITabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RegionLog.logAlways(TAG, "onCreate")
        binding = ActivityRegionLockDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityStyler.setupTransparentStatusBar(this)
        setSupportActionBar(toolbar4)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // 初始化Tab名称
        tabNames = arrayOf(
            getString(R.string.tab_basic_info),
            getString(R.string.tab_bitmask)
        )
        // 初始化ViewPager2和TabLayout
        initViewPager()
    }

    fun initViewPager() {
        viewPager.apply {
            isUserInputEnabled = false // 禁止用户滑动
            offscreenPageLimit = 1   // 离屏加载1页
            // 禁用内部子View的嵌套滚动
            val recyclerView = getChildAt(0)
            recyclerView.isNestedScrollingEnabled = false  // 防止NestedScrolling干扰
            adapter = object : COUIFragmentStateAdapter(this@ZallaDexDebugActivity) {
                override fun createFragment(position: Int): Fragment {
                    // Position 0 gives the basic info page and any other position gives the
                    // bitmask page; with two tab names, only positions 0 and 1 occur.
                    return if (position == 0) BasicInfoFragment.create() else BitmaskFragment.create()
                }

                override fun getItemCount(): Int = tabNames.size
            }
        }
        // Link TabLayout with ViewPager2
        tabLayoutMediator = COUITabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setText(tabNames[position])
        }.apply { attach() }
    }
}
