/*
 * Each test gets a fresh Python stub server on a free port. The app finds it through system
 * properties set once per JVM. The helpers drive the UI through Robolectric. signIn goes through
 * LoginActivity as a user would, and until pumps the main looper while the app's IO coroutines
 * finish. screen, view, rows, texts and click act on the fragment in main's container, so signIn
 * must run before them.
 */
package az.vmsauto.firma

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Starts the manifest's launcher activity the way Android does. */
fun launchApp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    // The intent comes from the manifest's launcher entry; if there is none, !! fails the test.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    // setup drives the activity through create, start and resume, so its views and click listeners
    // exist on return.
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The texts that a view and its children show, a line each. */
fun textsOf(v: View): String = when (v) {
    is TextView -> if (v.visibility == View.VISIBLE) v.text.toString() + "\n" else ""
    is ViewGroup -> if (v.visibility == View.VISIBLE) (0 until v.childCount).joinToString("") { textsOf(v.getChildAt(it)) } else ""
    else -> ""
}

/**
 * Each job starts from the manifest's launcher activity, with the app pointed at a fresh stubs/ server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
abstract class JobTest {
    companion object {
        /**
         * Binding port 0 picks a free port, which is released at once and reused for each test's
         * stub server.
         */
        val port = ServerSocket(0).use { it.localPort }
        val api = "http://127.0.0.1:$port/svc"
        init {
            // Set when the companion loads, which is before any subclass test runs.
            System.setProperty("firma.api.url", api)
            System.setProperty("firma.update.url", "http://127.0.0.1:$port")
        }
    }

    private lateinit var stub: Process
    lateinit var main: MainActivity
    val app get() = RuntimeEnvironment.getApplication()

    @Before fun startStub() {
        stub = ProcessBuilder("python3", "stubs/server.py", "$port").redirectErrorStream(true)
            .redirectOutput(File("target/stub.log")).start()
        // Polls up to 100 times, 50 ms apart (about 5 s), until a TCP connect succeeds.
        repeat(100) { if (runCatching { java.net.Socket("127.0.0.1", port).close() }.isSuccess) return; Thread.sleep(50) }
        fail("stubs/server.py did not start")
    }

    /**
     * Waits for the process to end, so the port is free before the next test starts its server.
     */
    @After fun stopStub() { stub.destroy(); stub.waitFor() }

    /** Signs in from the launcher as a stub user (e-mail name@firma.az, password name123). */
    fun signIn(name: String): MainActivity {
        val login = launchApp()
        login.findViewById<TextView>(R.id.etEmail).text = "$name@firma.az"
        login.findViewById<TextView>(R.id.etPassword).text = "${name}123"
        // Drains intents already recorded, so the one read after the click is the one login
        // started.
        while (shadowOf(login).nextStartedActivity != null) continue
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Login finishes only after starting MainActivity. That recorded intent is then used to
        // build main.
        until { login.isFinishing }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        return main
    }

    /** Runs the main looper until the condition holds, while the app's IO work finishes. */
    fun until(cond: () -> Boolean) {
        // Up to 300 rounds, 20 ms apart (about 6 s). An exception thrown by the condition counts
        // as not yet reached.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(cond).getOrDefault(false)) return
            Thread.sleep(20)
        }
        fail("condition not reached")
    }

    fun tab(id: Int): Fragment {
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = id
        return screen()
    }

    /**
     * until { true } idles the looper once, so pending fragment transactions are committed before
     * the lookup.
     */
    fun screen(): Fragment { until { true }; return main.supportFragmentManager.findFragmentById(R.id.container)!! }

    fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    fun texts(v: View = screen().requireView()) = textsOf(v)

    /** The row views of the screen's list once it holds n rows. */
    fun rows(n: Int): List<View> {
        val r = view<RecyclerView>(R.id.recycler)
        // Waits until the adapter count and the laid-out children both equal n, so every position
        // has a view holder. The tall test screen lets all rows be laid out.
        until { r.adapter?.itemCount == n && r.childCount == n }
        return (0 until n).map { r.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * By default it clicks inside the current fragment's view. Pass a row or the decor view to
     * click elsewhere.
     */
    fun click(id: Int, root: View = screen().requireView()) { root.findViewById<View>(id).performClick() }
}
