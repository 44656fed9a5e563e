/*
 * Binds a list of assets into RecyclerView rows that show each asset's QR code, name and status,
 * and reports row taps by position to an optional listener. The adapter reads the public list
 * directly, so callers who change or replace it must notify the adapter for the rows to refresh.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.graphics.Bitmap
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

import java.util.ArrayList

class AssetRoomAdapter(var list: ArrayList<Asset>) : RecyclerView.Adapter<AssetRoomAdapter.ViewHolder>() {
    var onItemClickListener : OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_asset_2, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The click listener is reset on every bind and reports the position this row had when it
        // was bound.
        viewHolder.bind(list[position])
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(asset: Asset) {
            // The QR bitmap is rebuilt from the code on every bind, including when a recycled
            // holder is reused. A WriterException only prints its trace, and no new bitmap is set.
            val multiFormatWriter = MultiFormatWriter()
            try {
                val bitMatrix = multiFormatWriter.encode(asset.code, BarcodeFormat.QR_CODE, 200, 200)
                val barcodeEncoder = BarcodeEncoder()
                val bitmap: Bitmap = barcodeEncoder.createBitmap(bitMatrix)
                itemView.findViewById<ImageView>(R.id.img_qr_code).setImageBitmap(bitmap)
            } catch (e: WriterException) {
                e.printStackTrace()
            }

            itemView.findViewById<TextView>(R.id.txt_name).text = asset.name

            itemView.findViewById<TextView>(R.id.txt_status).text = asset.status
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
