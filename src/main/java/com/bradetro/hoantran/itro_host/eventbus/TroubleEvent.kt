/*
 * Holds one mutable String note; no other state or behaviour.
 */
package com.bradetro.hoantran.itro_host.eventbus

class TroubleEvent(var note: String)
