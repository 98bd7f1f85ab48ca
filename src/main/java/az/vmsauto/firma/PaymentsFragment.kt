/*
 * Lists all payments with pull-to-refresh and a running total. Each load fetches the payments on
 * an IO thread, then, back on the main thread, stops the spinner, sums the amounts into the total
 * and installs a new adapter.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import az.vmsauto.firma.databinding.FragmentPaymentsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentsFragment : Fragment() {
    private var _b: FragmentPaymentsBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val b get() = _b!!

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentPaymentsBinding.inflate(i, c, false); return b.root
    }

    override fun onViewCreated(view: View, s: Bundle?) {
        super.onViewCreated(view, s)
        b.recycler.layoutManager = LinearLayoutManager(context)
        b.swipe.setColorSchemeColors(Color.parseColor("#4F6EF7"))
        b.swipe.setBackgroundColor(Color.parseColor("#080B14"))
        // The same load runs once now and again on each pull.
        b.swipe.setOnRefreshListener { load() }; load()
    }

    private fun load() {
        b.swipe.isRefreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            // On the view's lifecycle scope, so the update below is cancelled if the view is
            // destroyed.
            val list = withContext(Dispatchers.IO) { ApiClient.getPayments() }
            b.swipe.isRefreshing = false
            // Sums all fetched amounts; an empty list shows "+0.00 ₼".
            b.tvTotal.text = "+%.2f ₼".format(list.sumOf { it.amount })
            b.recycler.adapter = PaymentAdapter(list)
        }
    }
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
