// Stand-in for the esafirm image picker (com.esafirm.imagepicker), which the registry does not serve. getIntent
// opens the device's own picker (ACTION_GET_CONTENT for images, videos with onlyVideo, both with includeVideo;
// several with multi). The caller starts it with request code 553 (RC_IMAGE_PICKER); shouldHandle accepts that
// answer and getImages turns its URIs (data, or clip data for several) into Images with file paths: a file URI
// keeps its path, other URIs are copied into the app's cache. Folder mode, camera, titles, colours and theme
// of the library's own screen have no effect.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    public static final int RC_IMAGE_PICKER = 553;

    private static Context appContext;
    private boolean multi = true;
    private int limit = Integer.MAX_VALUE;
    private boolean includeVideo;
    private boolean onlyVideo;
    private static int lastLimit = Integer.MAX_VALUE;

    private ImagePicker(Context context) {
        if (context != null) appContext = context.getApplicationContext();
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment.getContext());
    }

    public ImagePicker language(String language) { return this; }
    public ImagePicker theme(int theme) { return this; }
    public ImagePicker returnMode(ReturnMode mode) { return this; }
    public ImagePicker folderMode(boolean folderMode) { return this; }
    public ImagePicker includeVideo(boolean include) { includeVideo = include; return this; }
    public ImagePicker onlyVideo(boolean only) { onlyVideo = only; return this; }
    public ImagePicker toolbarArrowColor(int color) { return this; }
    public ImagePicker toolbarFolderTitle(String title) { return this; }
    public ImagePicker toolbarImageTitle(String title) { return this; }
    public ImagePicker toolbarDoneButtonText(String text) { return this; }
    public ImagePicker single() { multi = false; return this; }
    public ImagePicker multi() { multi = true; return this; }
    /**
     * The list is ignored, so nothing starts out selected. The library marks these images as
     * already picked.
     */
    public ImagePicker origin(ArrayList<Image> images) { return this; }
    /**
     * The count is not passed to the system picker, so the user can choose any number of items.
     * getImages cuts the result down afterwards using the static lastLimit, which getIntent sets.
     * The library's own screen instead stops the selection once the limit is reached.
     */
    public ImagePicker limit(int count) { limit = count; return this; }
    public ImagePicker showCamera(boolean show) { return this; }
    public ImagePicker imageDirectory(String directory) { return this; }
    public ImagePicker imageFullDirectory(String path) { return this; }

    public Intent getIntent(Context context) {
        if (context != null) appContext = context.getApplicationContext();
        // lastLimit is static, so the most recent getIntent call sets the cap for every later
        // getImages call, even one answering an earlier request.
        lastLimit = multi ? limit : 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (onlyVideo) {
            intent.setType("video/*");
        } else if (includeVideo) {
            intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        return intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    /** The picked images, at most the limit (one in single mode); empty when there are none. */
    public static List<Image> getImages(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            if (images.size() >= lastLimit) break;
            Image image = toImage(uri, images.size());
            if (image != null) images.add(image);
        }
        return images;
    }

    private static Image toImage(Uri uri, int index) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            File f = new File(uri.getPath());
            return new Image(index, f.getName(), f.getPath());
        }
        if (appContext == null) return null;
        ContentResolver resolver = appContext.getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
        } catch (Exception ignored) {
        }
        File dir = new File(appContext.getCacheDir(), "imagepicker");
        File out = new File(dir, System.currentTimeMillis() + "_" + index + "_" + (name == null ? "image" : name.replace('/', '_')));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) return null;
            dir.mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return new Image(index, name, out.getPath());
    }
}
