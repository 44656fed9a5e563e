package com.bradetro.hoantran.itro_host.ui.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Picks the Bluetooth printer to print a receipt on: lists the paired devices and returns the
 * chosen one's address as the extra "DeviceAddress" with RESULT_OK. Back returns RESULT_CANCELED.
 */
class DeviceListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getLanguageValue("LBL_SELECT_PRINTER", "Chọn máy in", this)
        setResult(Activity.RESULT_CANCELED)

        val devices = BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.toList() ?: emptyList()
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            devices.map { (it.name ?: "") + "\n" + it.address }
        )
        listView.setOnItemClickListener { _, _, position, _ ->
            BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DEVICE_ADDRESS, devices[position].address))
            finish()
        }
        setContentView(listView)
    }

    companion object {
        const val EXTRA_DEVICE_ADDRESS = "DeviceAddress"
    }
}
