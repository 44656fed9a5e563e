/*
 * Receives fresh location updates and sends one location message for each non-null location in the
 * batch. Each message gets its own random UUID, which is added to the activity's listUuid before
 * the send. The conversation id, view model and user ids all come from the activity reached
 * through the MyLocationSuccessListener that created this callback.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import com.bradetro.hoantran.itro_host.model.Message
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import java.util.UUID

class MyLocationCallback(val listener: MyLocationSuccessListener) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult) {
        // A batch of three locations yields three separate messages.
        for (location in locationResult.locations) {
            if (location != null) {
                val lat = location.latitude
                val lng = location.longitude
                val uuid = UUID.randomUUID().toString()
                listener.activity.listUuid.add(uuid)
                listener.activity.viewModel.sendMessage(
                    listener.activity.conversationId,
                    uuid,
                    Message.TYPE_LOCATION,
                    null,
                    lat,
                    lng,
                    null,
                    null,
                    null,
                    listener.activity.userIds
                )
            }
        }
    }
}
