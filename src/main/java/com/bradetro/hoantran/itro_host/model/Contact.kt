package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * Contact details of a Foursquare venue; no field of it is read by the app.
 */
class Contact : Serializable
