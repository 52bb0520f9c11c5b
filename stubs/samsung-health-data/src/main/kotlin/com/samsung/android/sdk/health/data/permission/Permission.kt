/* Part of a stand-in for the Samsung Health Data SDK: a permission for one data type and access type. */
package com.samsung.android.sdk.health.data.permission

import com.samsung.android.sdk.health.data.request.DataType

data class Permission(val dataType: DataType, val accessType: AccessType) {
    companion object {
        @JvmStatic
        fun of(dataType: DataType, accessType: AccessType): Permission = Permission(dataType, accessType)
    }
}
