package com.bradetro.hoantran.itro_host.model

import java.util.ArrayList

/**
 * Pairs a hostel name with a mutable ArrayList of WaterElectric entries; both properties can be
 * reassigned.
 */
class EWHostel (var hostelName: String, var listEW : ArrayList<WaterElectric>)
