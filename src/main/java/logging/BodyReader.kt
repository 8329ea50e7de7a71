package logging

import g.z
import java.io.IOException

/**
 * Reads a [z] into a string.
 */
interface BodyReader {
    @Throws(IOException::class)
    fun read(responseBody: z): String?
}
