/*
 * Holds no state or logic of its own beyond BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel

class StaffDetailViewModel : BaseViewModel() {

}
