/*
 * Shows one store's orders and payments under two tabs. It also lets the user start a payment or
 * save the device location as the store's. The id and name come from newInstance's arguments. The
 * screen first draws the empty history, fetches ApiClient.getStoreHistory once, then redraws
 * whichever tab is active. ordersTab keeps that choice across the wait. saveLocation only reads a
 * location once the permission is granted; otherwise it requests it and returns.
 */
package az.vmsauto.firma

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import az.vmsauto.firma.databinding.FragmentStoreDetailBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoreDetailFragment : Fragment() {

    private var _b: FragmentStoreDetailBinding? = null
    private val b get() = _b!!
    /**
     * Both fall back to "" when an argument is missing, so the history request is then made with
     * an empty id.
     */
    private var storeId = ""
    private var storeName = ""
    /**
     * Stays two empty lists until the fetch returns; tab switches only read this and never call
     * the server.
     */
    private var history: Pair<List<Order>, List<Payment>> = Pair(emptyList(), emptyList())
    private var ordersTab = true

    companion object {
        /**
         * The id and name travel as fragment arguments and are read back in onViewCreated under
         * the same keys.
         */
        fun newInstance(id: String, name: String) = StoreDetailFragment().apply {
            arguments = Bundle().apply {
                putString("id", id)
                putString("name", name)
            }
        }
    }

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentStoreDetailBinding.inflate(i, c, false); return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        storeId = arguments?.getString("id") ?: ""
        storeName = arguments?.getString("name") ?: ""
        b.tvStoreName.text = storeName
        b.recycler.layoutManager = LinearLayoutManager(context)
        b.btnBack.setOnClickListener { requireActivity().onBackPressed() }
        // The safe cast means the tap does nothing if the host is not MainActivity.
        b.btnPay.setOnClickListener {
            (activity as? MainActivity)?.showFragment(AddPaymentFragment.newInstance(storeId, storeName))
        }
        b.btnGps.setOnClickListener { saveLocation() }
        b.tabOrders.setOnClickListener { showTab(true) }
        b.tabPayments.setOnClickListener { showTab(false) }
        // Draws the current tab with empty lists at once, so the recycler has an adapter before
        // the reply arrives.
        showTab(ordersTab)
        viewLifecycleOwner.lifecycleScope.launch {
            history = withContext(Dispatchers.IO) { ApiClient.getStoreHistory(storeId) }
            // Redraws with the fetched data on whichever tab the user chose meanwhile.
            showTab(ordersTab)
        }
    }

    /**
     * One recycler serves both tabs: the store's orders, a row opening its detail, or its payments.
     */
    private fun showTab(orders: Boolean) {
        ordersTab = orders
        // The active tab gets "#4F6EF7" and the other "#1C2540", so the two colours always swap
        // together.
        b.tabOrders.setBackgroundColor(Color.parseColor(if (orders) "#4F6EF7" else "#1C2540"))
        b.tabPayments.setBackgroundColor(Color.parseColor(if (orders) "#1C2540" else "#4F6EF7"))
        // A new adapter on each switch. An order row passes its id to open OrderDetailFragment.
        b.recycler.adapter = if (orders) OrderAdapter(history.first) { id ->
            (activity as? MainActivity)?.showFragment(OrderDetailFragment.newInstance(id))
        } else PaymentAdapter(history.second)
    }

    /**
     * Saves the device's last known location as the store's; without the permission it asks for it.
     */
    @SuppressLint("MissingPermission")
    private fun saveLocation() {
        val ctx = requireContext()
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // After asking, it returns without reading a location. A later tap, once granted,
            // passes this check and saves.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), 101)
            return
        }
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes the newest last-known fix among the enabled providers, e.g. a GPS fix with time 5
        // beats a network fix with time 3. Providers with no fix are dropped, and if none is left
        // the toast below is shown.
        val loc = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (loc == null) { toast("Məkan tapılmadı"); return }
        viewLifecycleOwner.lifecycleScope.launch {
            // The coordinates captured above are sent even if the device moves before the request
            // runs.
            val ok = withContext(Dispatchers.IO) { ApiClient.updateStoreLocation(storeId, loc.latitude, loc.longitude) }
            toast(if (ok) "Mağazanın məkanı saxlanıldı ✓" else "Xəta baş verdi")
        }
    }

    private fun toast(m: String) = Toast.makeText(context, m, Toast.LENGTH_SHORT).show()
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
