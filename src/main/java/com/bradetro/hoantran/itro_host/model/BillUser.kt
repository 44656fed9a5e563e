package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * A tenant named on a bill; no field of it is read by the app.
 */
class BillUser : Serializable
