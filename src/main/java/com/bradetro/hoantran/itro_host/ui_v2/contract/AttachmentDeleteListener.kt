/*
 * Confirms the deletion of one attachment. It asks the view model to delete it on the server for
 * this contract, then removes the same row from the shared list and adapter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

class AttachmentDeleteListener(
    val item: AttachmentItemClickListener,
    val position: Int
) :
    OnButtonClickListener {
    override fun onClick() {
        item.fragment.viewModel.deleteAttachment(
            item.fragment.contractId,
            item.attachments.element!![position].id
        )
        // The id is read at position before the removal, because removing first would shift the
        // next item into that index.
        item.attachments.element!!.removeAt(position)
        item.attachmentAdapter.element!!.notifyItemRemoved(
            position
        )
        // Rebinding from position onward refreshes the rows whose index dropped by one.
        item.attachmentAdapter.element!!.notifyItemRangeChanged(
            position,
            item.attachments.element!!.size
        )
    }
}
