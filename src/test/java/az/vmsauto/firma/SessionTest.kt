package az.vmsauto.firma

import android.Manifest
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 1 to 4: sign in, stay signed in, main screen by role, sign out. */
class SessionTest : JobTest() {

    @Test fun signInChecksFieldsAndPasswordThenSavesTheSession() {
        // The launcher is LoginActivity when no token is saved.
        val login = launchApp()
        assertTrue(login is LoginActivity)
        val email = login.findViewById<TextView>(R.id.etEmail)
        val password = login.findViewById<TextView>(R.id.etPassword)
        email.text = "satis@firma.az"
        // With only the e-mail filled, the toast appears at once without any request, so no
        // waiting is needed.
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("E-poçt və şifrəni daxil edin", ShadowToast.getTextOfLatestToast())

        password.text = "wrong"
        login.findViewById<View>(R.id.btnLogin).performClick()
        // After a wrong password, the test waits for the toast; no activity is started and login
        // stays open.
        until { ShadowToast.getTextOfLatestToast() == "E-poçt və ya şifrə yanlışdır" }
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(!login.isFinishing)

        password.text = "satis123"
        login.findViewById<View>(R.id.btnLogin).performClick()
        // peek does not consume the intent, so nextStartedActivity below still returns it.
        until { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        // Prefs now holds the same token as ApiClient, plus the user's name and role.
        assertEquals(ApiClient.token, Prefs.getToken(app))
        assertEquals("Leyla Satış", Prefs.getName(app))
        assertEquals("sales_rep", Prefs.getRole(app))
    }

    @Test fun aSavedTokenSkipsSignIn() {
        // Only the stored token is checked, never the server, so any non-empty string opens the
        // main screen.
        Prefs.saveToken(app, "saved-token")
        val login = launchApp()
        assertEquals("saved-token", ApiClient.token)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test fun mainScreenFollowsTheRole() {
        // For each stub user, the expected role label, bottom nav ids in order, and the fragment
        // each tab opens. The first entry is shown at start.
        val expected = mapOf(
            "anbar" to Triple("Anbardar", listOf(R.id.nav_dashboard, R.id.nav_stock),
                listOf(DashboardFragment::class, StockFragment::class)),
            "satis" to Triple("Satış Nümayəndəsi", listOf(R.id.nav_dashboard, R.id.nav_stores, R.id.nav_orders, R.id.nav_hot_sale),
                listOf(DashboardFragment::class, StoresFragment::class, OrdersFragment::class, HotSaleFragment::class)),
            "surucu" to Triple("Sürücü", listOf(R.id.nav_dashboard, R.id.nav_delivery, R.id.nav_hot_sale),
                listOf(DashboardFragment::class, DeliveryFragment::class, HotSaleFragment::class)),
            "admin" to Triple("Admin", listOf(R.id.nav_dashboard, R.id.nav_stores, R.id.nav_orders, R.id.nav_stock, R.id.nav_payments),
                listOf(DashboardFragment::class, StoresFragment::class, OrdersFragment::class, StockFragment::class, PaymentsFragment::class)))
        for ((user, want) in expected) {
            // Cleared each round, so the launcher shows the form instead of reusing the previous
            // user's token.
            Prefs.clear(app)
            signIn(user)
            assertEquals(Prefs.getName(app), main.findViewById<TextView>(R.id.tvUserName).text.toString())
            assertEquals(want.first, main.findViewById<TextView>(R.id.tvRole).text.toString())
            val menu = main.findViewById<BottomNavigationView>(R.id.bottomNav).menu
            assertEquals(want.second, (0 until menu.size()).map { menu.getItem(it).itemId })
            assertEquals(want.third[0], screen()::class)
            // The first tab is skipped because it is already on screen.
            want.second.zip(want.third).drop(1).forEach { (id, cls) -> assertEquals(cls, tab(id)::class) }
        }
        // Back pops to the previous screen and leaves from the first.
        main.onBackPressed()
        // The admin round opened Dashboard, Stores, Orders, Stock and Payments in that order, so
        // one Back shows Stock.
        assertEquals(StockFragment::class, screen()::class)
        repeat(3) { main.onBackPressed() }
        assertEquals(DashboardFragment::class, screen()::class)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test fun switchingScreensBeforeTheRepliesArriveDoesNotCrash() {
        signIn("admin")
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        // Six moves, each committed at once without waiting for replies, so screens are replaced
        // while their requests are still pending.
        for (open in listOf({ nav.selectedItemId = R.id.nav_stores }, { nav.selectedItemId = R.id.nav_orders },
                { click(R.id.btnNewOrder) }, { nav.selectedItemId = R.id.nav_stock },
                { main.showFragment(AddPaymentFragment.newInstance("s1")) }, { nav.selectedItemId = R.id.nav_payments })) {
            open()
            main.supportFragmentManager.executePendingTransactions()
        }
        // Only the last screen's reply is awaited: the payments list with two rows.
        rows(2)
        assertEquals(PaymentsFragment::class, screen()::class)
        // No crash.txt in filesDir, and no activity was started by the application.
        assertFalse(File(app.filesDir, "crash.txt").exists())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun signOutStopsTrackingAndClearsTheSession() {
        // Granted before sign-in, so the driver's main screen can start LocationService.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        signIn("surucu")
        assertEquals(LocationService::class.java.name, shadowOf(main).nextStartedService.component!!.className)
        // The logout button is in the activity layout, not in the fragment, so the decor view is
        // the root.
        click(R.id.btnLogout, main.window.decorView)
        // Sign-out stops the service, empties the saved token and name and ApiClient's token, and
        // goes back to LoginActivity.
        assertEquals(LocationService::class.java.name, shadowOf(main).nextStoppedService.component!!.className)
        assertEquals("", Prefs.getToken(app))
        assertEquals("", Prefs.getName(app))
        assertEquals("", ApiClient.token)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
