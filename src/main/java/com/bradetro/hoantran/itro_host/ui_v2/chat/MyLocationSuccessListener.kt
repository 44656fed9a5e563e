/*
 * Handles the last-known-location result. With a location, it sends a location message at once.
 * Without one, it builds a default request and a MyLocationCallback and starts updates, which then
 * send messages the same way. Both paths add a fresh UUID to listUuid and pass it to sendMessage
 * with the latitude, longitude and the activity's userIds, leaving the other slots null.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.location.Location
import android.os.Looper
import com.bradetro.hoantran.itro_host.model.Message
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.OnSuccessListener
import java.util.UUID

class MyLocationSuccessListener(val activity: ChatActivity) : OnSuccessListener<Location?> {

    override fun onSuccess(location: Location) {
        if (location != null) {
            val lat = location.latitude
            val lng = location.longitude
            val uuid = UUID.randomUUID().toString()
            activity.listUuid.add(uuid)
            activity.viewModel.sendMessage(
                activity.conversationId,
                uuid,
                Message.TYPE_LOCATION,
                null,
                lat,
                lng,
                null,
                null,
                null,
                activity.userIds
            )
        } else {
            // No last known location yet, so ask for fresh location updates
            activity.locationRequest = LocationRequest.create()
            // The callback is given this listener so that it reaches the same activity and sends
            // with the same context.
            activity.locationCallback = MyLocationCallback(this)
            // If there is no client, nothing is requested and no message is sent.
            if (activity.mFusedLocationProviderClient != null)
                // Updates are delivered on the calling thread's looper.
                activity.mFusedLocationProviderClient?.requestLocationUpdates(
                    activity.locationRequest!!,
                    activity.locationCallback!!,
                    Looper.myLooper()
                )
        }
    }
}
