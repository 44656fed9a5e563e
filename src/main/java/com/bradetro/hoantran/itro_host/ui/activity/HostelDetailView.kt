/*
 * Callback contract through which hostel detail results, possibly null, reach the detail screen.
 */
package com.bradetro.hoantran.itro_host.ui.activity

import com.bradetro.hoantran.itro_host.base.BaseView
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.presenter.HostelDetailPresenter

interface HostelDetailView : BaseView<HostelDetailPresenter> {
    fun onGetHostel(data: HostelDetail?)
}
