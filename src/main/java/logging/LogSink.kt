package logging

import okhttp3.internal.platform.Platform

/**
 * A sink for log messages.
 */
interface LogSink {
    fun log(level: Int, tag: String?, message: String?)

    /**
     * This init runs once, on first access to PlatformLogger. The companion exposes no members.
     */
    companion object PlatformLogger {
        init {
            // the created sink is not kept
            object : LogSink {
                override fun log(level: Int, tag: String?, message: String?) {
                    Platform.get().log(message.toString(), level, null)
                }
            }
        }
    }
}
