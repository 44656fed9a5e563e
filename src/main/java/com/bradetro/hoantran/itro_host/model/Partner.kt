package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * A partner offering vouchers; no field of it is read by the app.
 */
class Partner : Serializable
