package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * The staff member taking care of a problem; no field of it is read by the app.
 */
class UserTakeCare : Serializable
