/*
 * Holds a user's id, name, email and role, each defaulting to an empty string.
 */
package az.vmsauto.firma

data class User(val id: String = "", val name: String = "", val email: String = "", val role: String = "")
