/*
 * Base for fragments that own a ViewModel whose class is read from the subclass's type argument.
 * onViewCreated calls initData, builds the ViewModel, then calls observeViewModel and initViews in
 * that order. onDestroyView calls releaseResources after super has torn the view down.
 */
package com.galdaria.game.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    protected var isLazyLoaded = false

    protected open lateinit var viewModel: VM

    @Suppress("UNCHECKED_CAST")
    private fun initViewModel() {
        // Only a class that names VM directly in its superclass declaration is parameterized here;
        // a deeper subclass sees a plain Class, so viewModel stays unset unless that subclass
        // overrides it.
        val superClass = javaClass.genericSuperclass
        if (superClass is ParameterizedType) {
            // A type argument that is not a Class, such as a type variable, falls back to
            // requesting BaseViewModel itself.
            val viewModelClass = superClass.actualTypeArguments[0] as? Class<out BaseViewModel>
                ?: BaseViewModel::class.java
            // 为 true 时与所在 Activity 共享 ViewModel
            if (useActivityViewModel()) {
                // activity!! throws if the fragment is detached; fragments of one activity asking
                // for the same class get the same instance.
                viewModel = ViewModelProvider(activity!!, ViewModelFactory()).get(viewModelClass) as VM
            } else {
                // Scoped to this fragment, the instance survives configuration changes and is
                // cleared when the fragment is finally destroyed.
                viewModel = ViewModelProvider(this, ViewModelFactory()).get(viewModelClass) as VM
            }
        }
    }

    abstract fun observeViewModel()

    open fun useActivityViewModel(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs before the ViewModel is created, so it must not read viewModel;
        // observeViewModel and initViews can.
        initData()
        initViewModel()
        observeViewModel()
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }
}
