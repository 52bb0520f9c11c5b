/*
 * Holds one geographic position as latitude and longitude in decimal degrees.
 */
package io.prirotec.sdk.samsung.domain.model.complex

data class PositionObject(
    val lat: Double,
    val lng: Double,
)
