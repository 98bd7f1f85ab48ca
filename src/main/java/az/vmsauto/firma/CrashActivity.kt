/*
 * Shows the crash text that App's handler saved in crash.txt, or a fixed message when the file is
 * missing. The screen is built in code: white text in a scroll view on a dark red background. Its
 * button starts the app's launch intent in a cleared new task and finishes this screen.
 */
package az.vmsauto.firma

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

class CrashActivity : AppCompatActivity() {
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        val f = File(filesDir, "crash.txt")
        val msg = if (f.exists()) f.readText() else "Xəta tapılmadı"
        val tv = TextView(this); tv.text = msg; tv.textSize = 12f
        tv.setTextColor(Color.WHITE); tv.setPadding(32,32,32,32)
        val btn = Button(this); btn.text = "Proqramı yenidən aç"
        btn.setOnClickListener {
            startActivity(packageManager.getLaunchIntentForPackage(packageName)!!.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }); finish()
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(0xFF1A0000.toInt())
        val scroll = ScrollView(this)
        // A height of 0 with weight 1 lets the scroll view fill the space left over, which keeps
        // the button visible below a long stack trace.
        scroll.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        scroll.addView(tv)
        layout.addView(scroll); layout.addView(btn)
        setContentView(layout)
    }
}
