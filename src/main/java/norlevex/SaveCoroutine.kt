/*
 * Saves a summary interval through the manager's repository and rethrows any failure held in the
 * returned Result.
 */
package norlevex

suspend fun SummaryManager.saveCoroutine(request: SummaryInterval) = summaryRepository.save(request).getOrThrow()
