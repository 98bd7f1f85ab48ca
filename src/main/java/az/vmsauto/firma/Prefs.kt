/*
 * Stores the login token and the user's name, role and email in one private preferences file.
 * Every read returns an empty string when nothing is stored, and writes use apply, so they are
 * saved in the background.
 */
package az.vmsauto.firma

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    private const val NAME = "firma_prefs"
    private fun sp(ctx: Context): SharedPreferences = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun saveToken(ctx: Context, token: String) = sp(ctx).edit().putString("token", token).apply()
    fun getToken(ctx: Context): String         = sp(ctx).getString("token", "") ?: ""
    fun saveUser(ctx: Context, name: String, role: String, email: String) =
        sp(ctx).edit().putString("name", name).putString("role", role).putString("email", email).apply()
    fun getName  (ctx: Context) = sp(ctx).getString("name",  "") ?: ""
    fun getRole  (ctx: Context) = sp(ctx).getString("role",  "") ?: ""
    fun getEmail (ctx: Context) = sp(ctx).getString("email", "") ?: ""
    /**
     * Removes the token and the user fields together.
     */
    fun clear    (ctx: Context) = sp(ctx).edit().clear().apply()
}
