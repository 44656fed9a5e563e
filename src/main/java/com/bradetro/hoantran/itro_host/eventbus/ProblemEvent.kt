/*
 * Wraps one mutable String note; instances compare by reference.
 */
package com.bradetro.hoantran.itro_host.eventbus

class ProblemEvent(var note: String)
