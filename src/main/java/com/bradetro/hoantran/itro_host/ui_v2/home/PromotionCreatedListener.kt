/*
 * Implements CreatePromotionFragment's create-success callback; onCreateSuccess takes no action
 * when called.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import com.bradetro.hoantran.itro_host.ui_v2.profile.CreatePromotionFragment

class PromotionCreatedListener : CreatePromotionFragment.OnCreateSuccessListener {
    override fun onCreateSuccess() {
    }
}
