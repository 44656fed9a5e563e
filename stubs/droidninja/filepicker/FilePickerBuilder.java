// Stand-in for the droidninja file picker (droidninja.filepicker), which the registry does not serve:
// pickFile opens the device's own document picker (ACTION_OPEN_DOCUMENT, any type, several at once when the
// max count is above one) for the given fragment's result under the given request code; the answer carries the
// picked URIs (data, or clip data for several). The theme of the library's own screen has no effect.
package droidninja.filepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FilePickerBuilder {
    private int maxCount = Integer.MAX_VALUE;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public void pickFile(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        fragment.startActivityForResult(intent, requestCode);
    }
}
