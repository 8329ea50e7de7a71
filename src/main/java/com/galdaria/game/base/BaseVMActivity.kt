package com.galdaria.game.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews runs before the ViewModel exists, so it must not read viewModel; initData and
        // initListeners can.
        initViews()
        createViewModel()
        initData()
        initListeners()
    }

    @Suppress("UNCHECKED_CAST")
    private fun createViewModel() {
        // Only the direct superclass's type argument is read; if it is not parameterized,
        // viewModel stays unset and reading it throws.
        val superClass = javaClass.genericSuperclass
        if (superClass is ParameterizedType) {
            val viewModelClass = superClass.actualTypeArguments[0] as? Class<out BaseViewModel>
                ?: BaseViewModel::class.java
            viewModel = ViewModelProvider(
                this, ViewModelFactory()
            ).get(viewModelClass) as VM
        }
    }

    abstract fun initData()
}
