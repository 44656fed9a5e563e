/*
 * Pairs a date string with its ArrayList of Payment. Both properties stay reassignable.
 */
package com.bradetro.hoantran.itro_host.model

import java.util.ArrayList

class ReceiptGroup constructor(var date:String, var listReceipt:ArrayList<Payment>)
