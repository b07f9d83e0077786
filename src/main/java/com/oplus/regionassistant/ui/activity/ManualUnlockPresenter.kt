/*
 * Drives one manual unlock attempt for the screen behind ActionListener: it checks and increments
 * a stored attempt counter, registers a receiver for the unlock result broadcast, sends the key,
 * and starts a coroutine that polls the lock status after a fixed wait. Whichever finishes first
 * reports to the view. The receiver cancels the coroutine when a broadcast arrives while it is
 * still active; otherwise the coroutine reports from the polled status. Both paths unregister the
 * same receiver object. It also reports whether manual unlock is disabled and blocks touch
 * scrolling in a dialog whose content fits.
 */
package com.oplus.regionassistant.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.lifecycleScope
import app.zalladex.task.R
import app.AppContextHolder
import com.garberex.appcompat.statement.COUIMaxHeightScrollView
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getIntExtraSafe
import com.oplus.regionassistant.utils.getLockStatus
import com.oplus.regionassistant.utils.getZallaDexCode
import com.oplus.regionassistant.utils.isLockStatusActive
import com.oplus.regionassistant.utils.setZallaDexCode
import com.oplus.regionassistant.utils.unlockRegion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 手动解锁逻辑实现类（Presenter）
 *
 * - 管理与手动解锁相关的业务逻辑，如：
 *   - 解锁尝试次数限制
 *   - 发起解锁请求
 *   - 成功/失败通知 UI
 *
 * - 通过持有 View 接口（ActionListener）进行 UI 状态更新。
 *
 * @property view 关联的界面交互接口（实现 ActionListener）
 */
class ManualUnlockPresenter(private val view: ActionListener) : ZallaDexListener {

    companion object {
        private const val TAG = "REGION_LOCK_ManualUnlockPresenter"

        private const val ACTION_REGION_LOCK_UNLOCK = "oplus.intent.action.ACTION_REGION_LOCK_UNLOCK"

        private const val SECURITY_PERMISSION = "com.oplus.permission.safe.SECURITY"

        private const val UNLOCK_RESULT = "result"

        /** 最大尝试次数 */
        private const val UNLOCK_TIME_LIMIT = 1000

        /** 等待解锁结果的时间（毫秒） */
        const val UNLOCK_RESULT_DELAY = 15000L
    }

    // 用于发起异步解锁请求的协程 Job
    private var unlockJob: Job? = null

    /**
     * 点击解锁后的主流程：
     * 1. 校验是否已超过最大尝试次数
     * 2. 记录尝试次数
     * 3. 注册解锁广播接收器
     * 4. 启动协程调用解锁逻辑
     */
    override fun submitUnlockKey(unlockKey: String) {
        // 获取当前已尝试次数
        val unlockTimes = getZallaDexCode()
        RegionLog.logAlways(TAG, "onUnlock unlockTimes : $unlockTimes")
        // Stored values up to the limit pass, so a stored 1000 passes and becomes 1001, and the
        // next call stops here. The count is raised before the request is sent, so an attempt
        // counts even if it then fails.
        if (unlockTimes > UNLOCK_TIME_LIMIT) {  // 超过最大尝试次数，提示并终止
            view.showToast(R.string.unlock_max_times)
            return
        }
        // 更新尝试次数
        setZallaDexCode(unlockTimes + 1)
        // 注册系统解锁广播接收器
        registerUnlockReceiver()
        // UI 进度提示“解锁中...”
        view.showLoadingDialog(R.string.unlocking)
        // 启动解锁协程
        startUnlockCoroutine(unlockKey)
    }

    /**
     * 启动一个后台协程，发起解锁请求，并在主线程中通知 View 结果。
     *
     * @param unlockKey 用户输入的解锁密钥
     */
    private fun startUnlockCoroutine(unlockKey: String) {
        // The screen's lifecycle scope cancels this job when the screen is destroyed. The result
        // receiver cancels it through unlockJob when a broadcast arrives first.
        unlockJob = (view as ManualUnlockActivity).lifecycleScope.launch(Dispatchers.Default) {
            RegionLog.logAlways(TAG, "unlockCoroutine Default")
            // 发起解锁请求
            unlockWithKey(unlockKey)
            // delay is a suspension point, so a cancel from the receiver during this wait stops
            // the coroutine here and the polled result is never shown.
            delay(UNLOCK_RESULT_DELAY) // 等待解锁结果
            // 查询解锁结果
            val lockStatus = getLockStatus().toInt()

            // The view's dialog and toast calls are made on the main thread, hence the switch from
            // Dispatchers.Default.
            withContext(Dispatchers.Main) {
                RegionLog.logAlways(TAG, "unlockCoroutine Dispatchers.Main lockStatus = $lockStatus")
                // Only a polled status of 5 shows the success toast; any other value shows the
                // failure toast.
                if (lockStatus == 5) { // 已解锁
                    view.dismissLoadingDialog()
                    view.showToast(R.string.unlock_success)
                } else { // 未解锁
                    view.dismissLoadingDialog()
                    view.showToast(R.string.unlock_fail)
                }
                // 尝试结束后，取消广播的监听
                AppContextHolder.context.unregisterReceiver(unlockReceiver)
            }
        }
    }

    /**
     * 使用密钥发起解锁请求
     *
     * @param unlockKey 解锁密钥
     */
    private fun unlockWithKey(unlockKey: String) {
        // The key reaches the log only through maskSensitive.
        RegionLog.logAlways(TAG, "unlockWithKey :${RegionLog.maskSensitive(unlockKey)}")
        unlockRegion(0, unlockKey)
    }

    /**
     * 锁状态生效时不可手动解锁
     */
    override fun isUnlockDisabled(): Boolean {
        return isLockStatusActive()
    }

    /**
     * 限制对话框中滚动区域的触摸
     */
    override fun limitDialogScroll(dialog: androidx.appcompat.app.AlertDialog) {
        // Returns without effect when the dialog has no scroll_text view; the check is posted so
        // that it runs after layout has given the view its height.
        val scrollCaution = dialog.findViewById<COUIMaxHeightScrollView>(R.id.scroll_text)
        scrollCaution ?: return
        // 布局完成后再比较实际高度与最大高度
        scrollCaution.post { limitScrollTouch(scrollCaution) }
    }

    /**
     * 注册解锁结果广播接收器。
     * 监听系统返回的解锁成功/失败广播。
     */
    fun registerUnlockReceiver() {
        val filter = IntentFilter()
        filter.addAction(ACTION_REGION_LOCK_UNLOCK) // 广播 action
        // Registered on the application context from AppContextHolder, so the receiver is not tied
        // to one screen; only senders holding SECURITY_PERMISSION are delivered, and
        // RECEIVER_EXPORTED admits broadcasts from other apps.
        AppContextHolder.context.registerReceiver(
            unlockReceiver,
            filter,
            SECURITY_PERMISSION,
            null,
            Context.RECEIVER_EXPORTED
        )
    }

    /**
     * 处理解锁广播的 Receiver。
     * 收到系统解锁结果广播后触发，判断是否解锁成功，并回调 UI。
     */
    private val unlockReceiver = object : BroadcastReceiver() {
        // A result that arrives when the job is not active shows nothing, because the coroutine
        // has already reported or was never started.
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            RegionLog.logAlways(TAG, "unlockReceiver onReceive action: ${intent.action}")
            if (intent.action == ACTION_REGION_LOCK_UNLOCK) {
                // 如果协程仍在运行，取消它
                if (unlockJob?.isActive == true) {
                    RegionLog.logAlways(TAG, "unlockJob.isActive")
                    unlockJob?.cancel()
                    // A missing result extra reads as -1 and is reported as failure; only 1 counts
                    // as success.
                    val result = intent.getIntExtraSafe(UNLOCK_RESULT, -1)
                    // 判断广播结果
                    if (result == 1) {
                        RegionLog.logAlways(TAG, "unlock success")
                        view.dismissLoadingDialog()
                        view.showToast(R.string.unlock_success)
                    } else {
                        RegionLog.logAlways(TAG, "unlock fail")
                        view.dismissLoadingDialog()
                        view.showToast(R.string.unlock_fail)
                    }
                }
            }
            // The receiver unregisters itself after every delivery, whether or not it reported a
            // result.
            AppContextHolder.context.unregisterReceiver(this)
        }
    }

    /**
     * 内容未超过最大高度时拦截 ScrollView 的触摸事件，禁止滚动
     */
    private fun limitScrollTouch(scrollView: COUIMaxHeightScrollView) {
        // When the laid-out height is below the maximum, the content fits. The listener then
        // returns true for every touch, consuming it so the view cannot scroll; taller content
        // keeps normal touch handling.
        if (scrollView.height < scrollView.maxHeight) {
            scrollView.setOnTouchListener { _, _ ->
                true
            }
        }
    }
}
