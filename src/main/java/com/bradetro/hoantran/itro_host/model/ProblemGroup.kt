/*
 * Groups a hostel's problems by hostel id; hostelName starts null and the constructor never sets
 * it.
 */
package com.bradetro.hoantran.itro_host.model

import java.util.ArrayList

class ProblemGroup(var hostelId: Int, var listProblem: ArrayList<Problem>) {
    var hostelName: String? = null
}
