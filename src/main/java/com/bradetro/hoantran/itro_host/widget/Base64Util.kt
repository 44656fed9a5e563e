/*
 * Decodes an image file, re-encodes it as JPEG at quality 100 and returns the bytes as Base64
 * text, or null if any step throws.
 */
package com.bradetro.hoantran.itro_host.widget

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

class Base64Util {

    companion object {
        fun getBase64FromFile(path: String?): String? {
            var result: String? = null
            try {
                // decodeFile returns null for a missing or undecodable file. The compress call
                // then throws, the catch below handles it, and the method returns null.
                var bm = BitmapFactory.decodeFile(path)
                var baos = ByteArrayOutputStream()
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                var b = baos.toByteArray()
                // Base64.DEFAULT inserts line breaks into the output.
                result = Base64.encodeToString(b, Base64.DEFAULT)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result

        }
    }

}
