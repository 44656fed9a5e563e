// Stand-in for the supernova emoji library (hani.momanii.supernova_emoji_library), which the registry does not
// serve. After ShowEmojIcon, the emoji button opens a panel of emoji at the bottom of the root view in place of
// the soft keyboard (the button then shows the keyboard icon); a tap on an emoji types it into the text field
// at the cursor; the button again closes the panel and brings the keyboard back. The field may be an
// EmojiconEditText or any EditText.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

public class EmojIconActions {
    private final Context context;
    private final View rootView;
    private final EditText editText;
    private final ImageView emojiButton;
    private int keyboardIcon;
    private int smileyIcon;
    private PopupWindow popup;

    public EmojIconActions(Context context, View rootView, EditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        if (smileyIcon != 0) emojiButton.setImageResource(smileyIcon);
    }

    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) closeEmojIcon();
                else open();
            }
        });
    }

    public void closeEmojIcon() {
        if (popup != null) popup.dismiss();
    }

    private void open() {
        if (popup == null) {
            popup = new PopupWindow(panel(), ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (250 * context.getResources().getDisplayMetrics().density), false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (smileyIcon != 0) emojiButton.setImageResource(smileyIcon);
                    editText.requestFocus();
                    keyboard().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
        keyboard().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        if (keyboardIcon != 0) emojiButton.setImageResource(keyboardIcon);
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Smileys U+1F600 to U+1F64F, eight a row. */
    private View panel() {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(8);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            final TextView tv = new TextView(context);
            tv.setText(new String(Character.toChars(cp)));
            tv.setTextSize(24);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), tv.getText());
                }
            });
            grid.addView(tv);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        return scroll;
    }
}
