package com.bradetro.hoantran.itro_host.chatkit.commons;

import android.widget.ImageView;

/**
 * Loads images for the message list (avatars and image messages); the screen decides how.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
