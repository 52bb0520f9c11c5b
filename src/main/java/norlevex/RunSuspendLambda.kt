package norlevex

class RunSuspendLambda(private val owner: SyncEngine, private val input: SummaryInterval) {
        /**
         * Asks the owner's repository for the interval's summaries, and getOrThrow turns a failed
         * Result into a thrown exception.
         */
        suspend operator fun invoke() = run {
            val repo = owner.syncRepository
            repo.fetchSummaries(input).getOrThrow()
        }
    }
