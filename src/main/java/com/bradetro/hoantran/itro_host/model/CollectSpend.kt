package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

/**
 * The receipt or payment behind a row of the business statistic; no field of it is read by the
 * app.
 */
class CollectSpend : Serializable
