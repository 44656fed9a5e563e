/*
 * Handles taps on the contract's attachment rows. A tap opens the file, and a delete tap asks for
 * confirmation before AttachmentDeleteListener runs. The list and adapter are held in
 * Ref.ObjectRef wrappers, so the delete listener reads and changes the very objects this listener
 * holds.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.content.Intent
import android.net.Uri
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.model.Attachment
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SlideImage
import kotlin.jvm.internal.Ref

class AttachmentItemClickListener(
    var fragment: DetailContractFragment,
    var attachments: Ref.ObjectRef<ArrayList<Attachment>>,
    var attachmentAdapter: Ref.ObjectRef<AttachmentAdapter>
) :AttachmentAdapter.OnItemClickListener {
    override fun onClick(pos: Int) {
        // The stored file path is appended to the host address to make a full URL, and the MIME
        // type derived from that URL chooses how the file opens.
        val mime = Util.getMimeType("https://host.example" +attachments.element!![pos].file)
        // A null MIME type is treated as an empty string, so files of unknown type go to the
        // ACTION_VIEW branch.
        if ((mime ?: "").contains("image")) {
            val images: MutableList<String> =
                ArrayList()
            // The image viewer gets a one-item list and starts at index 0.
            images.add("https://host.example" +attachments.element!![pos].file)
            val intent =
                SlideImage.getCallingIntent(
                    fragment.context, images, 0
                )
            fragment.startActivity(intent)
        } else {
            // Any other file goes to whichever app handles viewing that URL.
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://host.example" +attachments.element!![pos].file)
                )
            fragment.startActivity(intent)
        }
    }

    /**
     * pos is captured when the delete is tapped and used later, when the user confirms in the
     * dialog.
     */
    override fun onDelete(pos: Int) {
        val message = getLanguageValue(
            "LBL_DELETE_FILE",
            "B\u1ea1n mu\u1ed1n xo\u00e1 file n\u00e0y?",
            fragment.requireActivity()
        )
        fragment.showAlertDialog(
            message, getLanguageValue(
                "LBL_AGREE", "\u0110\u1ed3ng \u00fd", fragment.requireActivity()
            ), AttachmentDeleteListener(this, pos)
        )
    }
}
