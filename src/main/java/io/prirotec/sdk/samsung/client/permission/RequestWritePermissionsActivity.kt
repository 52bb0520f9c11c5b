/*
 * The screen that asks the user for Samsung Health's write permission on nutrition; it has no
 * content of its own and finishes with the outcome as its result.
 */
package io.prirotec.sdk.samsung.client.permission

import android.app.Activity
import android.os.Bundle
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import norlevex.requestWritePermissionsCoroutine

class RequestWritePermissionsActivity : Activity() {
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scope.launch { requestWritePermissionsCoroutine() }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
