/*
 * Sets up the main screen after login from the stored role and user name. The role selects a
 * bottom-nav menu and a matching list of fragments, and the first of those fragments is shown. For
 * drivers and sales reps it asks for location permission and starts LocationService once
 * permission is granted. Logout stops that service, clears the stored session and token, and
 * returns to LoginActivity. A background update check shows the update button only when the server
 * reports a newer version code.
 */
package az.vmsauto.firma

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import az.vmsauto.firma.databinding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    private lateinit var b: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)

        // The role decides the tabs, the menu, the label and whether location tracking starts.
        val role = Prefs.getRole(this)
        b.tvUserName.text = Prefs.getName(this)
        b.tvRole.text = roleLabel(role)

        val tabs = buildTabs(role)
        setupBottomNav(role, tabs)
        if (tabs.isNotEmpty()) showFragment(tabs[0].second)

        // The service is stopped first, then the stored session and the in-memory token are both
        // cleared. finish() keeps this screen from staying under LoginActivity.
        b.btnLogout.setOnClickListener {
            stopLocationService()
            Prefs.clear(this)
            ApiClient.token = ""
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        if (role == "driver" || role == "sales_rep") requestLocationPermission()

        checkForUpdate()
    }

    /**
     * The version request runs on the IO dispatcher and the comparison runs back on the main
     * thread. lifecycleScope cancels the job if the activity is destroyed. For example, server 12
     * against installed 11 shows the button, while 11 against 11 leaves it hidden.
     */
    private fun checkForUpdate() {
        lifecycleScope.launch {
            val serverVer = withContext(Dispatchers.IO) { UpdateManager.getServerVersion() }
            val myVer = packageManager.getPackageInfo(packageName, 0).versionCode
            if (serverVer > myVer) {
                b.btnUpdate.visibility = View.VISIBLE
                b.btnUpdate.setOnClickListener { showUpdateDialog() }
            }
        }
    }

    private fun showUpdateDialog() {
        AlertDialog.Builder(this)
            .setTitle("Yeni versiya mövcuddur")
            .setMessage("Yenilənmiş APK-nı yükləmək istəyirsiniz?")
            .setPositiveButton("Yüklə") { _, _ ->
                UpdateManager.downloadAndInstall(this)
            }
            .setNegativeButton("Sonra", null)
            .show()
    }

    /**
     * Each pair maps a menu item id to a fragment created once per onCreate. The ids must match
     * the menu that menuForRole picks, or selecting that item does nothing. Any role not listed,
     * such as admin, manager or accountant, gets the five-tab set.
     */
    private fun buildTabs(role: String): List<Pair<Int, Fragment>> = when (role) {
        "warehouse"  -> listOf(
            R.id.nav_dashboard to DashboardFragment(),
            R.id.nav_stock     to StockFragment()
        )
        "sales_rep"  -> listOf(
            R.id.nav_dashboard to DashboardFragment(),
            R.id.nav_stores    to StoresFragment(),
            R.id.nav_orders    to OrdersFragment(),
            R.id.nav_hot_sale  to HotSaleFragment()
        )
        "driver"     -> listOf(
            R.id.nav_dashboard to DashboardFragment(),
            R.id.nav_delivery  to DeliveryFragment(),
            R.id.nav_hot_sale  to HotSaleFragment()
        )
        else         -> listOf(
            R.id.nav_dashboard to DashboardFragment(),
            R.id.nav_stores    to StoresFragment(),
            R.id.nav_orders    to OrdersFragment(),
            R.id.nav_stock     to StockFragment(),
            R.id.nav_payments  to PaymentsFragment()
        )
    }

    /**
     * This must stay in step with buildTabs for every role, including the fallback.
     */
    private fun menuForRole(role: String) = when (role) {
        "warehouse" -> R.menu.nav_warehouse
        "sales_rep" -> R.menu.nav_sales_rep
        "driver"    -> R.menu.nav_driver
        else        -> R.menu.nav_admin
    }

    private fun setupBottomNav(role: String, tabs: List<Pair<Int, Fragment>>) {
        b.bottomNav.menu.clear()
        b.bottomNav.inflateMenu(menuForRole(role))
        // Returning false for an id with no fragment leaves the item unselected.
        b.bottomNav.setOnItemSelectedListener { item ->
            tabs.firstOrNull { it.first == item.itemId }?.let {
                showFragment(it.second)
                true
            } ?: false
        }
    }

    /**
     * This is public. Every call replaces the container and adds a back-stack entry, which
     * onBackPressed counts.
     */
    fun showFragment(f: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, f)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A role with no label is shown as its raw string.
     */
    private fun roleLabel(role: String) = when (role) {
        "admin"      -> "Admin"
        "manager"    -> "Menecer"
        "sales_rep"  -> "Satış Nümayəndəsi"
        "warehouse"  -> "Anbardar"
        "accountant" -> "Mühasib"
        "driver"     -> "Sürücü"
        else         -> role
    }

    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                100)
        } else {
            startLocationService()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                             grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, fine location by array order, decides whether tracking starts.
        if (requestCode == 100 && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationService()
        }
    }

    private fun startLocationService() {
        // Any failure to start the service is swallowed, so tracking silently does not run.
        try { startForegroundService(Intent(this, LocationService::class.java)) }
        catch (_: Exception) {}
    }

    private fun stopLocationService() {
        stopService(Intent(this, LocationService::class.java))
    }

    override fun onBackPressed() {
        // Every showFragment call, including the first tab, goes on the back stack, so a count of
        // 1 means only the first screen is left. Back then finishes the activity: super would hand
        // it to the FragmentManager, which pops to an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) supportFragmentManager.popBackStack()
        else finish()
    }
}
