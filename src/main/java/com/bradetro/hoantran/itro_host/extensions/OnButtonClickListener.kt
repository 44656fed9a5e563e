/*
 * Argument-free callback that the dialog helpers run on button press.
 */
package com.bradetro.hoantran.itro_host.extensions

interface OnButtonClickListener {
    fun onClick()
}
