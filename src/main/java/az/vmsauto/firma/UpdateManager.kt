/*
 * Checks an update server for a version number and installs a newer APK. getServerVersion reads an
 * integer from a JSON file. downloadAndInstall queues the APK with the system DownloadManager and
 * registers a receiver that waits for that download's completion broadcast. If that download
 * succeeded, the receiver passes the file to the package installer through a FileProvider content
 * URI.
 */
package az.vmsauto.firma

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object UpdateManager {
    /**
     * The base URL comes from the firma.update.url system property or the default, and both
     * derived URLs are built from it once, when the object is first used.
     */
    private val SERVER      = System.getProperty("firma.update.url", "https://app-updates.example")
    private val APK_URL     = "$SERVER/firma.apk"
    private val VERSION_URL = "$SERVER/version.json"
    /**
     * Ten-second connect and read timeouts bound how long getServerVersion can block.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS).build()

    /**
     * Blocks on a synchronous OkHttp call, so it must run off the main thread. Any failure returns
     * 0. Examples: a body of {"version": 42} gives 42, a JSON array fails the as? cast and gives
     * 0, and a missing key also gives 0.
     */
    fun getServerVersion(): Int = try {
        val r = http.newCall(Request.Builder().url(VERSION_URL).build()).execute()
        val obj = JsonParser.parseString(r.body?.string()) as? JsonObject
        obj?.get("version")?.asInt ?: 0
    } catch (e: Exception) { 0 }

    fun downloadAndInstall(context: Context) {
        // Uses a fixed file name in the app's external files folder and deletes any earlier copy,
        // so each download writes a new file.
        val apkFile = File(context.getExternalFilesDir(null), "firma_update.apk")
        if (apkFile.exists()) apkFile.delete()

        val dm  = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val req = DownloadManager.Request(Uri.parse(APK_URL)).apply {
            setTitle("Firma APK yenilənir...")
            setDescription("Yüklənir, gözləyin...")
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationUri(Uri.fromFile(apkFile))
        }
        // The returned id lets the receiver ignore completion broadcasts for other downloads.
        val downloadId = dm.enqueue(req)
        Toast.makeText(context, "Yüklənir...", Toast.LENGTH_SHORT).show()

        // Installs the APK once this particular download has finished, and only if it succeeded
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent?) {
                // A null intent gives a null id, which never equals downloadId.
                val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (id == downloadId) {
                    // Unregisters on the first matching broadcast, so the receiver handles this
                    // one download.
                    context.unregisterReceiver(this)
                    // ok is true only when the cursor has a row whose status is successful. A null
                    // cursor or an empty cursor yields false through the == true comparison.
                    val ok = dm.query(DownloadManager.Query().setFilterById(downloadId))?.use { c -> c.moveToFirst() &&
                        c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL } == true
                    if (ok) installApk(context, apkFile)
                }
            }
        }

        // On API 33 and later the receiver is registered as not exported, so other apps cannot
        // send it broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_NOT_EXPORTED)
        else
            context.registerReceiver(receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun installApk(context: Context, file: File) {
        // The authority string must match a FileProvider declared by the app, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(
            context, "az.vmsauto.firma.provider", file
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The APK MIME type sends the intent to the package installer, and the read grant lets
            // the installer open the content URI. NEW_TASK is required because the context may not
            // be an Activity.
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
