/*
 * An RxJava error consumer that ignores every Throwable passed to it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import io.reactivex.functions.Consumer

internal object MoneyErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        // errors are ignored
    }

}
