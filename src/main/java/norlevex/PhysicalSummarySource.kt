/*
 * Declares the source of physical summaries: the physical activity of a time window, or null when
 * the window holds none.
 */
package norlevex

interface PhysicalSummarySource {
    suspend fun pullPhysicalSummary(interval: SummaryInterval): PhysicalSummary?
}
