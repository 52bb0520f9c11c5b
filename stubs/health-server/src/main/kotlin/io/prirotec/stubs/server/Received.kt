/* Stand-in for the health-data library's server (tests and examples only): one request as the stand-in saw it. */
package io.prirotec.stubs.server

/**
 * One request seen by [HealthServerStandIn].
 *
 * [path] is relative to the base URL, URL-decoded, without leading slash and without query
 * (e.g. `events/sleep`); [query] holds the first value of each query parameter; [body] is the raw
 * request body ("" when there was none); [headers] has lower-cased names (repeated headers joined by ", ").
 */
data class Received(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val body: String,
    val headers: Map<String, String>,
)
