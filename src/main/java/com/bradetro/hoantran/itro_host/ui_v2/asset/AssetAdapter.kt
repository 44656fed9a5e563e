/*
 * Shows assets in a RecyclerView, one row per asset, with a QR code drawn from the asset's code,
 * its name and its warehouse name. Rows are inflated from item_asset_2 and filled by
 * ViewHolder.bind. A tap reports only the row's position to onItemClickListener, so the receiver
 * has to look the asset up in the same list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Asset
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

/**
 * RecyclerView keeps bound rows, so a change to list shows on screen only after the adapter is
 * notified of it.
 */
class AssetAdapter(var list: ArrayList<Asset>) : RecyclerView.Adapter<AssetAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_asset_2, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The lambda captures the position this row was bound at, so the listener gets that index
        // until the row is bound again.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(asset: Asset) {
            // A new 200 by 200 QR bitmap is encoded on every bind. If encoding throws
            // WriterException, the image view is left as it was, and the name and status are still
            // set.
            val multiFormatWriter = MultiFormatWriter();
            try {
                val bitMatrix = multiFormatWriter.encode(
                    asset.code,
                    BarcodeFormat.QR_CODE, 200, 200
                );
                val barcodeEncoder = BarcodeEncoder();
                val bitmap = barcodeEncoder.createBitmap(bitMatrix);
                itemView.findViewById<ImageView>(R.id.img_qr_code).setImageBitmap(bitmap);
            } catch (e: WriterException) {
                e.printStackTrace();
            }
            itemView.findViewById<TextView>(R.id.txt_name).text = asset.name

            // When warehouse is null the text is set to null, and TextView shows that as empty.
            itemView.findViewById<TextView>(R.id.txt_status).text = asset.warehouse?.name
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
