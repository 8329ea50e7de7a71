/*
 * Four logging levels, with ordinals running from NONE at 0 to BODY at 3.
 */
package logging

enum class LogLevel {
    NONE,

    BASIC,

    HEADERS,

    BODY
}
