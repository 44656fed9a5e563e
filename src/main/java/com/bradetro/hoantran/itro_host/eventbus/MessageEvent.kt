/*
 * Carries one mutable String note, with identity-based equality only.
 */
package com.bradetro.hoantran.itro_host.eventbus

class MessageEvent(var note: String)
