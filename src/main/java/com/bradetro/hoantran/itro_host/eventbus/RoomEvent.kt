/*
 * Carries a single mutable String note as its only field.
 */
package com.bradetro.hoantran.itro_host.eventbus

class RoomEvent(var note: String)
