/*
 * A screen with no layout that checks runtime permissions, asks for them at most once per
 * instance, and finishes with a result code. Both onResume and onRequestPermissionsResult decide
 * through hasRequired, so the audio-only rule applies on either path.
 */
package com.bradetro.hoantran.itro_host.quickbloc

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the permissions a call needs and returns RESULT_OK when they are granted, else
 * RESULT_CANCELED. With checkOnlyAudio only the microphone is required; the others are still asked
 * for.
 */
class PermissionsActivity : AppCompatActivity() {

    /**
     * Stops onResume from asking again when the activity resumes after the permission dialog
     * closes.
     */
    private var requested = false

    override fun onResume() {
        super.onResume()
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
        when {
            hasRequired(permissions) -> finishWith(Activity.RESULT_OK)
            !requested -> {
                requested = true
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSION_REQUEST_CODE) return
        val asked = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
        // Grants are re-read from the system rather than taken from grantResults, so the
        // audio-only filter decides the result.
        finishWith(if (hasRequired(asked)) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    private fun hasRequired(permissions: Array<String>): Boolean {
        // Example: asked [CAMERA, RECORD_AUDIO] with the audio flag, camera denied, microphone
        // granted: required is [RECORD_AUDIO], so the result is OK; with no RECORD_AUDIO in the
        // array, required is empty and all() gives true.
        val required = if (intent.getBooleanExtra(EXTRA_CHECK_ONLY_AUDIO, false)) {
            permissions.filter { it == Manifest.permission.RECORD_AUDIO }
        } else {
            permissions.toList()
        }
        return required.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
    }

    private fun finishWith(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    companion object {
        /**
         * Used both as the permission request code and as the activity request code callers get
         * back in onActivityResult.
         */
        const val PERMISSION_REQUEST_CODE = 10000
        private const val EXTRA_PERMISSIONS = "extra_permissions"
        private const val EXTRA_CHECK_ONLY_AUDIO = "extra_check_only_audio"

        fun startForResult(activity: Activity, checkOnlyAudio: Boolean, permissions: Array<String>) {
            val intent = Intent(activity, PermissionsActivity::class.java)
            intent.putExtra(EXTRA_PERMISSIONS, permissions)
            intent.putExtra(EXTRA_CHECK_ONLY_AUDIO, checkOnlyAudio)
            activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE)
        }
    }
}
