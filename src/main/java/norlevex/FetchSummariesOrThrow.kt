/*
 * Fetches summaries for an interval and rethrows any failure. If the repository is not
 * SummaryRepositoryImpl, the cast throws.
 */
package norlevex

suspend fun fetchSummariesOrThrow(
    owner: SummaryManager,
    input: SummaryInterval,
) = (owner.summaryRepository as SummaryRepositoryImpl).fetchSummaries(input).getOrThrow()
