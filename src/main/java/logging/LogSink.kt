package logging

import g.f0.i.h_2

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
                    h_2.c_3.a().a(message.toString(), level, null)
                }
            }
        }
    }
}
