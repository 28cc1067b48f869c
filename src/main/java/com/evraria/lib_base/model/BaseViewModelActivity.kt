package com.evraria.lib_base.model

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/**
 * Base screen: inflates the binding, creates the model, colours the status bar and wires the
 * layout's TitleBar (left closes the screen, the activity title is shown on it).
 */
abstract class BaseViewModelActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity(),
    OnTitleBarListener {

    lateinit var binding: VB
    lateinit var model: VM

    private var titleBar: TitleBar? = null
    private var loadingDialog: Dialog? = null
    private val handler = Handler(Looper.getMainLooper())

    abstract fun createViewModel(): VM

    abstract fun createViewBinding(): VB

    abstract fun initView()

    /** The status bar colour, by default the theme's; 0 leaves it transparent. */
    open fun initBarColor(): Int = window.statusBarColor

    /** Whether the status bar area is kept free of the content. */
    open fun initFitsSystemWindows(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView, and before findTitleBar searches its
        // views.
        binding = createViewBinding()
        setContentView(binding.root)
        window.statusBarColor = initBarColor()
        // The window and the root take the same flag, so false lets the content run under the
        // status bar.
        WindowCompat.setDecorFitsSystemWindows(window, initFitsSystemWindows())
        binding.root.fitsSystemWindows = initFitsSystemWindows()
        // Searches the layout depth-first. The first TitleBar found gets the listener, and a
        // layout without one leaves titleBar null.
        titleBar = findTitleBar(binding.root)
        titleBar?.setOnTitleBarListener(this)
        // Made after the views. initView runs last so it can use both binding and model.
        model = createViewModel()
        initView()
    }

    /**
     * Returns the view itself, or its first TitleBar descendant in child order, or null.
     */
    private fun findTitleBar(view: View): TitleBar? {
        if (view is TitleBar) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findTitleBar(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Keeps the TitleBar text in step with setTitle on the activity.
        titleBar?.setTitle(title)
    }

    open fun getBundle(): Bundle? = intent.extras

    fun getString(key: String): String? = getBundle()?.getString(key)

    /**
     * False when there are no extras or the key is absent.
     */
    fun getBoolean(key: String): Boolean = getBundle()?.getBoolean(key) ?: false

    fun showLoadingDialog(text: String) {
        // Only the latest dialog is kept here for onDestroy to dismiss.
        loadingDialog = ProgressDialog.show(this, null, text)
    }

    override fun onDestroy() {
        // A dialog still showing when the screen goes would leak its window.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    fun post(action: Runnable) {
        // Runs action later on the main thread, for example from a model coroutine on the IO
        // dispatcher.
        handler.post(action)
    }

    override fun onLeftClick(view: TitleBar) {
        finish()
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    override fun onRightClick(view: TitleBar) {
    }
}
