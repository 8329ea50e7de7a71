package logging

import okhttp3.ResponseBody
import java.io.IOException

/**
 * Reads a [ResponseBody] into a string.
 */
interface BodyReader {
    @Throws(IOException::class)
    fun read(responseBody: ResponseBody): String?
}
