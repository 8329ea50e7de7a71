/*
 * Turns a millisecond count into text using a pattern the caller supplies.
 */
package com.galdaria.game.uitls

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * format leaves the passed formatter set to UTC. Example: 3,725,000 ms with "HH:mm:ss" gives
 * 01:02:05.
 */
object TimeUtils {
    /** Formats a duration: the pattern's fields count from 0 in UTC, whatever the device's zone. */
    fun format(millis: Long, format: SimpleDateFormat): String =
        format.apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
}
