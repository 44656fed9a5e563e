package com.bradetro.hoantran.itro_host.widget

/**
 * Hex text of bytes, for logging what goes to the printer.
 */
object UnicodeFormatter {
    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /** Two lower-case hex digits, e.g. 0x1D -> "1d". */
    fun byteToHex(b: Byte): String {
        val v = b.toInt()
        return String(charArrayOf(HEX_DIGITS[(v shr 4) and 0x0f], HEX_DIGITS[v and 0x0f]))
    }
}
