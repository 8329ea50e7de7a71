/*
 * Base for fragments that keeps one inflated root view across view recreation and tracks whether
 * the stored session id has changed. onCreateView registers with EventBus if the subclass opts in,
 * reuses or inflates the root, then compares the session id. onDestroyView undoes the
 * registration, closes the loading dialog and calls releaseResources. onAttach seeds the cached id
 * once, so the first onCreateView sees no change; nothing here resets needRefresh to false.
 */
package com.galdaria.game.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galdaria.game.uitls.SpUtils
import com.galdaria.game.widgets.dialog.LoadingDialog
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {
    private var rootView: View? = null

    private val loadingDialog by lazy { LoadingDialog.create(context!!) }

    // 记录当前 session_id，变化时标记需要刷新
    private var cachedSessionId: String? = null

    protected var needRefresh: Boolean = false

    protected fun checkSessionChanged(): Boolean {
        // Example: cached "a" and stored "b" set needRefresh to true, update the cache to "b" and
        // return true; a second call then returns false.
        if (cachedSessionId != SpUtils.getSessionId()) {
            needRefresh = true
            cachedSessionId = SpUtils.getSessionId()
            return true
        }
        return false
    }

    abstract fun getLayoutId(): Int  // 必须实现
    abstract fun initViews()
    abstract fun initData()

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    open fun usesEventBus(): Boolean {
        return false  // 默认不使用 EventBus
    }

    fun showLoading() {
        loadingDialog.show()
    }

    fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (cachedSessionId == null) {
            cachedSessionId = SpUtils.getSessionId()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (usesEventBus()) {
            unregisterEventBus()
        }
        if (loadingDialog.isShowing) {
            hideLoading()
        }
        releaseResources()
    }

    abstract fun releaseResources()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (usesEventBus()) {
            registerEventBus()
        }
        // A reused root may still be attached to the old container, so it is detached first;
        // returning a view that still has a parent would fail when it is added again.
        if (rootView != null) {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        checkSessionChanged()
        return rootView
    }
}
