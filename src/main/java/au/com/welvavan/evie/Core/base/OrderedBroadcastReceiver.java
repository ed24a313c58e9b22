/*
 * Receiver for ordered broadcasts that passes each intent to the activity's handleIntent with
 * false and then aborts the broadcast, so lower-priority receivers never get it.
 */
package au.com.welvavan.evie.Core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderedBroadcastReceiver extends BroadcastReceiver {
    final BaseActivity presenter;
    
    OrderedBroadcastReceiver(BaseActivity presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        presenter.handleIntent(intent, false);
        abortBroadcast();
    }
}
