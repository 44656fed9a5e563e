package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * The place shared in a chat message; no field of it is read by the app.
 */
class Location1 : Serializable
