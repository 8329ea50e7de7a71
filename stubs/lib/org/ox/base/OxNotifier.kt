// Stand-in for the quick-login SDK's result listener (called on the main thread).
package org.ox.base

interface OxNotifier {
    fun onActionResult(requestResult: OxRequestResult)
}
