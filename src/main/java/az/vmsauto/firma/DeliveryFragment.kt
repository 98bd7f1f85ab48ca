/*
 * Shows the deliveries from ApiClient in a pull-to-refresh list, and each row can change its
 * status or open a map. load() fetches on an IO thread and then replaces the whole adapter. A
 * successful status change calls load() again, so the list is rebuilt from the server's reply
 * rather than changed in place. The binding exists only between onCreateView and onDestroyView.
 */
package az.vmsauto.firma

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import az.vmsauto.firma.databinding.FragmentDeliveryBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeliveryFragment : Fragment() {
    /**
     * Nulled in onDestroyView, so b throws after that. The coroutines use viewLifecycleOwner's
     * scope, which is cancelled when the view is destroyed, so they do not resume onto a null
     * binding.
     */
    private var _b: FragmentDeliveryBinding? = null
    private val b get() = _b!!

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentDeliveryBinding.inflate(i, c, false); return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        b.recycler.layoutManager = LinearLayoutManager(context)
        b.swipe.setColorSchemeColors(Color.parseColor("#4F6EF7"))
        b.swipe.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        // Set for both the first load and a pull, and cleared once the reply arrives, whatever it
        // holds.
        b.swipe.isRefreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) { ApiClient.getDeliveries() }
            b.swipe.isRefreshing = false
            // A new adapter on every load. The two method references are how a row reports a
            // status change or a map tap back to this fragment.
            b.recycler.adapter = DeliveryAdapter(list, ::changeStatus, ::navigate)
        }
    }

    private fun changeStatus(id: String, status: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) { ApiClient.updateDeliveryStatus(id, status) }
            // Only success reloads the list. A failure leaves the rows as they were and shows a
            // toast.
            if (ok) load() else Toast.makeText(context, "Xəta baş verdi", Toast.LENGTH_SHORT).show()
        }
    }

    private fun navigate(lat: Double, lng: Double) {
        // The point is both the map centre and the query, e.g. 40.4, 49.8 gives
        // "geo:40.4,49.8?q=40.4,49.8". If no installed app handles the intent, startActivity
        // throws and the toast below is shown instead.
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng"))) }
        catch (_: ActivityNotFoundException) {
            Toast.makeText(context, "Xəritə proqramı tapılmadı", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
