/*
 * Installs a process-wide handler for uncaught exceptions. It writes the error and stack trace,
 * cut to 2000 characters, to crash.txt in internal storage, starts CrashActivity in a cleared new
 * task and then kills the process.
 */
package az.vmsauto.firma

import android.app.Application
import android.content.Intent
import java.io.File

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try {
                val msg = e.toString() + "\n" + e.stackTraceToString()
                val f = File(filesDir, "crash.txt")
                f.writeText(msg.take(2000))
                val i = Intent(this, CrashActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                // The pause gives the activity start request time to go through before the process
                // is killed.
                Thread.sleep(1000)
            } catch (ignored: Exception) {}
            // This runs even if writing the file or starting the activity failed, so the process
            // always ends.
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }
}
