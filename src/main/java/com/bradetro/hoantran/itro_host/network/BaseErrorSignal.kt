package com.bradetro.hoantran.itro_host.network

/**
 * An error posted by a ViewModel for its screen to show: the code of BaseObserver.failure (-1, 0,
 * 100 to 103) and the text to show for it.
 */
data class BaseErrorSignal(val errorCode: Int, val errorMessage: String?)
