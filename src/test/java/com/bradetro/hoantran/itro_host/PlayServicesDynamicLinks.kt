package com.bradetro.hoantran.itro_host

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the device's Play services, which answer the served firebase-dynamic-links library (its
 * FirebaseDynamicLinks implementation, named zze in 18.0.0): a launch that carries no link has no pending link.
 * Without Play services the library's task fails and SplashActivity never moves on. Set in robolectric.properties.
 */
@Implements(className = "com.google.firebase.dynamiclinks.internal.zze")
class PlayServicesDynamicLinks {
    @Implementation
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> =
        if (intent.data == null) Tasks.forResult(null)
        else Tasks.forException(IllegalStateException("no Play services to resolve ${intent.data}"))
}

/**
 * Stand-in for the device's Play services registering the app for messages (the served cloud-messaging
 * library's Rpc.send, which firebase-iid's getInstanceId uses): the token is made from the app instance
 * id of the request. Without Play services the task fails and registration or logout never sends.
 */
@Implements(className = "com.google.android.gms.cloudmessaging.Rpc")
class PlayServicesRegistration {
    @Implementation
    fun send(request: Bundle): Task<Bundle> =
        Tasks.forResult(Bundle().apply { putString("registration_id", "token-of-" + request.getString("appid")) })
}
