/*
 * Wraps a mutable String note; no data-class equals or copy.
 */
package com.bradetro.hoantran.itro_host.eventbus

class EventUpdateConversation(var note: String)
