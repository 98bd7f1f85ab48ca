/*
 * Shows dashboard totals fetched with ApiClient.getDashboard inside a pull-to-refresh layout. The
 * view binding exists only between onCreateView and onDestroyView. load runs once when the view is
 * created and again on every pull. It fetches on the IO dispatcher, then writes the formatted
 * values into the text views back on the main thread.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import az.vmsauto.firma.databinding.FragmentDashboardBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardFragment : Fragment() {
    private var _binding: FragmentDashboardBinding? = null
    /**
     * Throws if read while _binding is null, so it may only be used between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _binding = FragmentDashboardBinding.inflate(i, c, false); return binding.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        binding.swipe.setColorSchemeColors(Color.parseColor("#4F6EF7"))
        binding.swipe.setBackgroundColor(Color.parseColor("#080B14"))
        binding.swipe.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        // The spinner is switched on before the launch so it shows for the whole fetch, and it is
        // cleared only once a result arrives.
        binding.swipe.isRefreshing = true
        // The view lifecycle scope cancels this coroutine when the view is destroyed, not when the
        // fragment is.
        viewLifecycleOwner.lifecycleScope.launch {
            val d = withContext(Dispatchers.IO) { ApiClient.getDashboard() }
            binding.swipe.isRefreshing = false
            binding.tvTodaySales.text = "%.2f ₼".format(d.today_orders.total)
            binding.tvTodayCount.text = "${d.today_orders.count} sifariş"
            binding.tvTodayPaid.text = "%.2f ₼".format(d.today_orders.paid)
            // Outstanding amount is total minus paid, for example total 120.00 and paid 80.50
            // gives "borc: 39.50 ₼".
            binding.tvTodayDebt.text = "borc: %.2f ₼".format(d.today_orders.total - d.today_orders.paid)
            binding.tvTotalDebt.text = "%.2f ₼".format(d.total_debt)
            binding.tvLowStock.text = "${d.low_stock}"
            // Any positive low_stock count picks the first colour, and zero picks the second.
            binding.tvLowStock.setTextColor(Color.parseColor(if (d.low_stock > 0) "#F59E0B" else "#10B981"))
            binding.tvMonthCount.text = "${d.month_orders.count}"
            binding.tvMonthSales.text = "%.2f ₼".format(d.month_orders.total)
        }
    }

    /**
     * Dropping the binding here stops the fragment holding the destroyed view hierarchy.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
