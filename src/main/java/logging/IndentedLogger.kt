package logging

import android.util.Log
import java.util.logging.Level
import java.util.logging.Logger

open class IndentedLogger {

    companion object {

        /**
         * Shared by all callers. Each indented line flips it between 0 and 1, so prefixes
         * alternate, starting with " .".
         */
        private var indentLevel: Int = 0
        private val indents = arrayOf(". ", " .")

        /** Logs the specified message at the specified level.  */
        fun log(level: Int, tag: String, message: String?, indent: Boolean) {
            var prefixedTag = tag
            if (indent) {
                prefixedTag = prefixTag(prefixedTag, indent)
            }
            val logger = Logger.getLogger(prefixedTag)
            // Log.INFO maps to Level.INFO; every other level, including Log.ERROR, is logged as
            // WARNING.
            when (level) {
                Log.INFO -> logger.log(Level.INFO, message)
                else -> logger.log(Level.WARNING, message)
            }
        }

        /** Retrieve the indent to use for the current line and update the level.  */
        private fun prefixTag(tag: String, indent: Boolean): String {
            var prefixedTag = tag
            if (indent) {
                indentLevel = indentLevel xor 1
                prefixedTag = indents[indentLevel] + prefixedTag
            }
            return prefixedTag
        }
    }

}
