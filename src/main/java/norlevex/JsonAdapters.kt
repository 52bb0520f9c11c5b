/*
 * Adds a Moshi helper that looks up an adapter with no qualifier annotations and turns a missing
 * adapter into an exception.
 */
package norlevex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

// Builds an adapter for a single field; fails with the given expression text when Moshi returns none.
fun Moshi.createJsonAdapter(type: Class<*>, fieldName: String, expression: String): JsonAdapter<Any?> {
    // Moshi receives the field name along with the type and the empty annotation set.
    val adapter: JsonAdapter<Any?>? = this.adapter<Any?>(type, emptySet<Annotation>(), fieldName)
    // For example, the expression "x" gives the message "x must not be null".
    return adapter ?: throw NullPointerException("$expression must not be null")
}
