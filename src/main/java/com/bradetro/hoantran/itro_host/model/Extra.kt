package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * Extra charges of a contract being ended; no field of it is read by the app.
 */
class Extra : Serializable
