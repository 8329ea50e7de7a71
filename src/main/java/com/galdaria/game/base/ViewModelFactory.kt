/*
 * Creates any ViewModel through its public no-argument constructor by reflection, with no
 * dependencies injected.
 */
package com.galdaria.game.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }
}
