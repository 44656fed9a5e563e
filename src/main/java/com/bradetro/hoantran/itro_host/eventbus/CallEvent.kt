/*
 * Carries one mutable String note and defines no other behaviour.
 */
package com.bradetro.hoantran.itro_host.eventbus

class CallEvent(var note: String)
