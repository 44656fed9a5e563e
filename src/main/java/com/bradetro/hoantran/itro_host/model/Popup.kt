package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * A popup announcement; no field of it is read by the app.
 */
class Popup : Serializable
