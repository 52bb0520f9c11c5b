package norlevex

class RunSuspendLambda(private val owner: SyncEngine, private val input: SummaryInterval) {
        /**
         * Asks the owner's repository to summarise the interval, and getOrThrow turns a failed
         * Result into a thrown exception.
         */
        suspend operator fun invoke() = run {
            val repo = owner.syncRepository
            repo.summarize(input).getOrThrow()
        }
    }
