/*
 * Runs as a foreground service that asks the GPS and network providers for location updates and
 * posts each fix with ApiClient.updateDriverLocation on an IO coroutine. onCreate puts the service
 * in the foreground first and only then registers this object as the listener. onDestroy
 * unregisters the listener and cancels the scope, which drops sends still in flight. onBind
 * returns null, so clients can only start it, not bind to it.
 */
package az.vmsauto.firma

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground tracking for drivers and sales reps: every location fix is sent to gps/location.
 */
class LocationService : Service(), LocationListener {

    /**
     * SupervisorJob means one failed send does not cancel the scope, so later fixes still go out.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var lm: LocationManager

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL, "Məkan izlənməsi", NotificationManager.IMPORTANCE_LOW))
        val n = NotificationCompat.Builder(this, CHANNEL)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Məkan izlənir")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setOngoing(true).build()
        // From Android Q on, the location foreground type is passed with the notification. Older
        // versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(1, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        else startForeground(1, n)

        lm = getSystemService(LOCATION_SERVICE) as LocationManager
        try {
            // Only providers the device has are asked, each with a 30 000 ms minimum interval and
            // a 10 m minimum distance. With both providers present, each delivers its own fixes,
            // and every fix is sent.
            for (p in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER))
                if (p in lm.allProviders) lm.requestLocationUpdates(p, 30_000L, 10f, this)
        } catch (_: SecurityException) { stopSelf() }
    }

    override fun onLocationChanged(location: Location) {
        scope.launch { ApiClient.updateDriverLocation(location.latitude, location.longitude) }
    }

    override fun onDestroy() {
        // lm is assigned before the try in onCreate, so it is initialised here even when the
        // permission was missing.
        lm.removeUpdates(this)
        scope.cancel()
        super.onDestroy()
    }

    private companion object { const val CHANNEL = "location" }
}
