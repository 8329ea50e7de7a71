// Stand-in for the quick-login SDK's answer: the action it answers and a JSON object with at least "code".
package org.ox.base

class OxRequestResult(val actionType: String, val strData: String) {
    override fun toString() = "OxRequestResult{actionType=$actionType, strData=$strData}"
}
