/*
 * Bundles the invoices that share one `contractId`, with an optional contract and a selection
 * flag.
 */
package com.bradetro.hoantran.itro_host.model

class InvoiceGroup(var contractId : Int, var listInvoice : ArrayList<Invoice>) {
    var contract: Contract? = null
    var selected = false
}
