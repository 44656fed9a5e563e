package com.bradetro.hoantran.itro_host.util

/**
 * ESC/POS commands for thermal receipt printers.
 */
object FormatPrinter {
    private const val ESC: Byte = 0x1B
    private const val ALIGN: Byte = 0x61

    /** ESC a 0: text that follows is left aligned. */
    fun leftAlign(): ByteArray = byteArrayOf(ESC, ALIGN, 0)

    /** ESC a 1: text that follows is centred. */
    fun centerAlign(): ByteArray = byteArrayOf(ESC, ALIGN, 1)
}
