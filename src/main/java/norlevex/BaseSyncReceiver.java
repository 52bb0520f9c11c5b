/*
 * Abstract Android broadcast receiver base; subclasses must still implement onReceive themselves.
 */
package norlevex;

import android.content.BroadcastReceiver;

public abstract class BaseSyncReceiver extends BroadcastReceiver {
}
