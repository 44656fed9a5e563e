/*
 * Holds one mutable String note; equality falls back to identity.
 */
package com.bradetro.hoantran.itro_host.eventbus

class EventHostel(var note: String)
