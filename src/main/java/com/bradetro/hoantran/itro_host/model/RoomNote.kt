package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * A note on a room; no field of it is read by the app.
 */
class RoomNote : Serializable
