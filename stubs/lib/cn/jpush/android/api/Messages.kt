// Stand-in for the JPush client's message types (CustomMessage, NotificationMessage, CmdMessage, JPushMessage).
package cn.jpush.android.api

class CustomMessage(val title: String?, val message: String?) {
    override fun toString() = "CustomMessage{title=$title, message=$message}"
}

class NotificationMessage(val notificationTitle: String?, val notificationContent: String?) {
    override fun toString() = "NotificationMessage{notificationTitle=$notificationTitle, notificationContent=$notificationContent}"
}

class CmdMessage(val cmd: Int, val errorCode: Int, val msg: String?) {
    override fun toString() = "CmdMessage{cmd=$cmd, errorCode=$errorCode, msg=$msg}"
}

class JPushMessage(val sequence: Int, val errorCode: Int, val alias: String?, val tags: Set<String>?, val mobileNumber: String?) {
    override fun toString() =
        "JPushMessage{sequence=$sequence, errorCode=$errorCode, alias=$alias, tags=$tags, mobileNumber=$mobileNumber}"
}
