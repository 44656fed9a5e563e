package com.bradetro.hoantran.itro_host.util

import java.text.NumberFormat
import java.util.Locale

/**
 * Text for the receipt printer, which only prints plain ASCII.
 */
object Formatter {

    /**
     * Drops Vietnamese accents; null gives an empty string.
     */
    fun removeAccent(s: String?): String {
        return Util.removeAccent(s)
    }

    /**
     * Amount in Vietnamese style with the dong sign, e.g. 1500000 -> "1.500.000 đ".
     */
    fun costToVnd(amount: Long): String {
        return NumberFormat.getIntegerInstance(Locale("vi", "VN")).format(amount) + " đ"
    }
}
