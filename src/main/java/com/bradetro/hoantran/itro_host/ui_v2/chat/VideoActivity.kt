/*
 * Builds its layout in code: a black frame holds a VideoView centred at full width, with a
 * MediaController attached. Playback starts once the video is prepared, and any playback error
 * closes the screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

/**
 * Plays the video at the "videoUrl" extra full screen, with the standard playback controls.
 */
class VideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        val root = FrameLayout(this)
        root.setBackgroundColor(android.graphics.Color.BLACK)
        root.addView(videoView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(root)

        val controller = MediaController(this)
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        // A missing extra becomes an empty URI rather than a null.
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("videoUrl") ?: ""))
        videoView.setOnPreparedListener { videoView.start() }
        // A video that cannot be played closes the screen.
        videoView.setOnErrorListener { _, _, _ ->
            finish()
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            true
        }
    }
}
