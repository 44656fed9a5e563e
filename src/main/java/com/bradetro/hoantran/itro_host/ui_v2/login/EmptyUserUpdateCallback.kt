/*
 * Provides a QuickBlox user callback that ignores both the updated user and any error, so update
 * calls can be sent without waiting for an answer.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.os.Bundle
import com.quickblox.core.QBEntityCallback
import com.quickblox.core.exception.QBResponseException
import com.quickblox.users.model.QBUser

class EmptyUserUpdateCallback : QBEntityCallback<QBUser?> {
    override fun onSuccess(updUser: QBUser?, params: Bundle?) {}
    override fun onError(responseException: QBResponseException) {}
}
