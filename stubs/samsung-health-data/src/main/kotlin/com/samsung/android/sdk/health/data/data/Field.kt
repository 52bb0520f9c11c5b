/* Part of a stand-in for the Samsung Health Data SDK: a typed key naming one value of a data point. */
package com.samsung.android.sdk.health.data.data

/** Equality is identity: two fields with the same name are still different keys. */
class Field<T>(val name: String) {
    override fun toString(): String = name
}
