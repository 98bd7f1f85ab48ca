/*
 * Covers three system features. Tracking starts only once location permission is granted, and each
 * GPS fix reaches the server. An update is offered when the server reports a newer version, the
 * download comes from the test server and completion starts an install intent. An uncaught
 * exception is written to crash.txt and the crash screen shows it.
 */
package az.vmsauto.firma

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 16, 17 and 18: location tracking, app update, crash screen. */
class SystemTest : JobTest() {

    @Test fun trackingStartsAfterThePermissionAndSendsEachFix() {
        signIn("surucu")
        // Signing in alone must not start the service. The permission has to be requested and
        // granted first.
        assertNull(shadowOf(main).nextStartedService)
        val perms = shadowOf(main).lastRequestedPermission
        assertEquals(100, perms.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Robolectric does not call back after a permission request, so the granted result is
        // passed to the activity by hand, using the same request code and permissions.
        main.onRequestPermissionsResult(100, perms.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(LocationService::class.java.name, shadowOf(main).nextStartedService.component!!.className)

        // The service intent recorded above is not run by Robolectric, so a separate instance is
        // created here to check the foreground notification and the location listener.
        val service = Robolectric.buildService(LocationService::class.java).create()
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.5; longitude = 49.9 })
        // The fix at 40.5, 49.9 must reach the server under the signed-in driver's name, and it
        // must be the only driver location there.
        until { ApiClient.getDriverLocations().single().let { it.latitude == 40.5 && it.name == "Elçin Sürücü" } }
        service.destroy()
        // Destroying the service must remove its listener from the LocationManager, or fixes would
        // keep arriving after tracking stops.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty())
    }

    @Test fun aNewerServerVersionOffersTheUpdateAndInstallsTheDownload() {
        signIn("admin")
        val update = main.findViewById<View>(R.id.btnUpdate)
        until { update.visibility == View.VISIBLE }
        update.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The download is queued asynchronously after the dialog is confirmed, so the test waits
        // for exactly one request.
        until { shadowOf(dm).requestCount == 1 }
        assertEquals("http://127.0.0.1:$port/firma.apk", shadowOf(shadowOf(dm).getRequest(0)).uri.toString())

        // The download is marked successful and the completion broadcast is sent with id 0, the id
        // of the first shadow request.
        shadowOf(shadowOf(dm).getRequest(0)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        until { shadowOf(main).peekNextStartedActivity() != null }
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install points at a content URI under the app's provider, not at a raw file path.
        assertEquals("content://az.vmsauto.firma.provider/updates/firma_update.apk", install.dataString)
    }

    @Test fun anUncaughtExceptionOpensTheCrashScreenWhichRestartsTheApp() {
        launchApp()
        // With no crash recorded, the crash screen opens on its placeholder message.
        val empty = Robolectric.buildActivity(CrashActivity::class.java).setup().get()
        assertTrue(texts(empty.window.decorView).startsWith("Xəta tapılmadı"))
        // The default handler is called directly, so the crash is simulated without killing the
        // test thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertTrue(File(app.filesDir, "crash.txt").readText().startsWith("java.lang.IllegalStateException: boom"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, started.component!!.className)

        // The recorded intent is replayed so that this crash screen reads the saved report.
        val crash = Robolectric.buildActivity(CrashActivity::class.java, started).setup().get()
        assertTrue(texts(crash.window.decorView).startsWith("java.lang.IllegalStateException: boom"))
        val content = crash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The second child of the root layout acts as the restart control. It must open
        // LoginActivity and finish the crash screen.
        content.getChildAt(1).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(crash).nextStartedActivity.component!!.className)
        assertTrue(crash.isFinishing)
    }
}
