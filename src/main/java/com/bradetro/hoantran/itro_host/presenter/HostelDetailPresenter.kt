/*
 * Presenter contract for loading one hostel's detail by its id.
 */
package com.bradetro.hoantran.itro_host.presenter

import com.bradetro.hoantran.itro_host.base.BasePresenter

interface HostelDetailPresenter : BasePresenter {
  fun callApiGetHostelDetail(id: Int)
}
