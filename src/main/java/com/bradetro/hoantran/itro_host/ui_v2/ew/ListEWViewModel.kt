/*
 * Adds no members to BaseViewModel; ListEWFragment only obtains an instance of it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel

class ListEWViewModel : BaseViewModel() {

}
