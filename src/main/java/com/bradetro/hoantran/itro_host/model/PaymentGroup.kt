/*
 * Pairs one date string with its payments; both fields stay mutable.
 */
package com.bradetro.hoantran.itro_host.model

class PaymentGroup(var date: String, var listPayment: ArrayList<Payment>)
