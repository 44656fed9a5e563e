package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * The link preview of a chat message; no field of it is read by the app.
 */
class Preview : Serializable
