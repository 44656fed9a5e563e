/*
 * A single mutable String note is this class's only content.
 */
package com.bradetro.hoantran.itro_host.eventbus

class CreateNotificationEvent(var note: String)
