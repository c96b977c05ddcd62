/*
 * Subclasses implement onReceive as for any BroadcastReceiver and supply the IntentFilter used
 * when the receiver is registered.
 */
package io.dravoza.dna.core.context.bean

import android.content.BroadcastReceiver
import android.content.IntentFilter

/**
 * A bean that BeanStore registers as a broadcast receiver with its own filter, and unregisters
 * when the bean is recycled.
 */
abstract class BroadcastReceiverBean : BroadcastReceiver() {
    abstract fun intentFilter(): IntentFilter
}
