/*
 * Holds a single mutable String note as its only state.
 */
package com.bradetro.hoantran.itro_host.eventbus

class ActionEvent(var note: String)
