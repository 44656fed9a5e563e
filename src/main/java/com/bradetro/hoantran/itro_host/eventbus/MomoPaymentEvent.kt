/*
 * A single mutable String note makes up this class's state.
 */
package com.bradetro.hoantran.itro_host.eventbus

class MomoPaymentEvent(var note: String)
