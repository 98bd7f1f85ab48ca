package az.vmsauto.firma

/**
 * The reply of auth/login; a failed sign-in carries no token.
 */
data class LoginResponse(val token: String = "", val user: User = User())
