/*
 * Presenter contract whose single call loads the referred users.
 */
package com.bradetro.hoantran.itro_host.presenter

import com.bradetro.hoantran.itro_host.base.BasePresenter

interface ListUserReferedPresenter: BasePresenter {
    fun getListUserReferred()
}
