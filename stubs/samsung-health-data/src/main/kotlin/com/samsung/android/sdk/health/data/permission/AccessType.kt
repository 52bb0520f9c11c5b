/* Part of a stand-in for the Samsung Health Data SDK: the kind of access a permission grants. */
package com.samsung.android.sdk.health.data.permission

enum class AccessType { READ, WRITE }
