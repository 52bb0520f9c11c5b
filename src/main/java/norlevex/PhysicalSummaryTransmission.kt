/*
 * Declares the transmission of a physical summary to the server, with the two flags of every
 * transmission: whether a failure is written to the remote log, and whether the summary belongs to
 * the historic back-fill.
 */
package norlevex

interface PhysicalSummaryTransmission {
    suspend fun transmit(summary: PhysicalSummary, reportErrors: Boolean, historic: Boolean): Result<Unit>
}
