package norlevex

import java.time.Instant

/**
 * Gives the code one shared place to read the current system instant.
 */
object InstantProvider {
    fun now(): Instant = Instant.now()
}
