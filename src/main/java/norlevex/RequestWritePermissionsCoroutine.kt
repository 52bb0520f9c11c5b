/*
 * Lets the write-permissions activity load session state through DataLoader, suspending until
 * execute returns.
 */
package norlevex

import io.prirotec.sdk.samsung.client.permission.RequestWritePermissionsActivity

suspend fun RequestWritePermissionsActivity.requestWritePermissionsCoroutine() {
    DataLoader.loadSessionState(this).execute()
}
