/*
 * Holds a mutable String note and nothing else, no methods.
 */
package com.bradetro.hoantran.itro_host.eventbus

class NotificationEvent(var note: String)
