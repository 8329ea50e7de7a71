// Stand-in for the quick-login SDK's request: the action and its JSON data.
package org.ox.base

class OxRequestParam {
    var actionType: String = ""
    var strData: String = ""
}
