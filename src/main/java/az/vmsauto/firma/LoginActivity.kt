/*
 * Signs the user in and opens MainActivity. It does this either at once from a token kept in
 * Prefs, or after ApiClient.login accepts the typed e-mail and password. On success, the token and
 * the user's name, role and email are saved so the next start skips the form. openMain finishes
 * this activity, so Back from the main screen does not come back here.
 */
package az.vmsauto.firma

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import az.vmsauto.firma.databinding.ActivityLoginBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {

    /**
     * Inflated only when no token is saved. On the skip path it stays uninitialised and is never
     * read.
     */
    private lateinit var b: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved session skips the form: the token goes back into ApiClient and the main screen opens.
        val saved = Prefs.getToken(this)
        if (saved.isNotEmpty()) {
            ApiClient.token = saved
            openMain()
            return
        }
        b = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnLogin.setOnClickListener { login() }
    }

    private fun login() {
        val email = b.etEmail.text.toString().trim()
        val password = b.etPassword.text.toString()
        // The e-mail is trimmed but the password is not. If either is empty, a toast is shown and
        // no request is sent.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "E-poçt və şifrəni daxil edin", Toast.LENGTH_SHORT).show()
            return
        }
        // The button stays disabled while the request runs, so repeated taps cannot start parallel
        // logins. It is re-enabled whatever the result.
        b.progress.visibility = View.VISIBLE
        b.btnLogin.isEnabled = false
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) { ApiClient.login(email, password) }
            b.progress.visibility = View.GONE
            b.btnLogin.isEnabled = true
            if (ok) {
                // Read only after login returned true, because ApiClient fills currentUser and
                // token as part of a successful login.
                val user = ApiClient.currentUser
                Prefs.saveToken(this@LoginActivity, ApiClient.token)
                Prefs.saveUser(this@LoginActivity, user.name, user.role, user.email)
                openMain()
            } else {
                Toast.makeText(this@LoginActivity, "E-poçt və ya şifrə yanlışdır", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
