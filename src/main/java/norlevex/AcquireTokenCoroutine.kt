/*
 * Reads the current access token. If the repository is not AuthorizationRepositoryImpl, the cast
 * throws.
 */
package norlevex

suspend fun acquireToken(authorizationRepository: AuthorizationRepository) =
    (authorizationRepository as AuthorizationRepositoryImpl).getAccessToken()
