package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * The warning about unusual electricity or water readings; no field of it is read by the app.
 */
class WarningElectricWater : Serializable
