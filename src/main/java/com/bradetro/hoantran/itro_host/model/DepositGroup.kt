/*
 * Pairs a date label with a mutable list of its deposits.
 */
package com.bradetro.hoantran.itro_host.model

class DepositGroup(var date: String, var listDeposit: java.util.ArrayList<Deposit>)
