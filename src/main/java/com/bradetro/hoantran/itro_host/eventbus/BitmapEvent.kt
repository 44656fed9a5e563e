/*
 * Wraps one mutable Bitmap reference, stored as passed without copying.
 */
package com.bradetro.hoantran.itro_host.eventbus

import android.graphics.Bitmap

class BitmapEvent(var bitmap: Bitmap)
