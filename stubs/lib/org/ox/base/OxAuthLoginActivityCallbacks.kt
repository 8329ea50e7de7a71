// Stand-in for the quick-login SDK's hook into its login page: called once the page's views are built.
package org.ox.base

import android.app.Activity
import android.view.View

abstract class OxAuthLoginActivityCallbacks {
    abstract fun onLayoutCompleted(activity: Activity, view: View)
    abstract fun onLayoutError(msg: String, e: Exception)
}
