/*
 * Callback through which the referral presenter delivers the referred users, possibly null, to the
 * screen.
 */
package com.bradetro.hoantran.itro_host.ui.fragment

import com.bradetro.hoantran.itro_host.base.BaseView
import com.bradetro.hoantran.itro_host.model.UserReferred
import com.bradetro.hoantran.itro_host.presenter.ListUserReferedPresenter

interface ListUserReferedView : BaseView<ListUserReferedPresenter>{
    fun onGetUserRefered(data: List<UserReferred>?)
}
