/*
 * Shows the order list with a search box and pull-to-refresh, and opens order creation or an
 * order's details on click. load fetches every order off the main thread into all, then calls
 * filter, which narrows that cached list by the current search text and installs a fresh adapter.
 * Typing re-filters the cached list without a new fetch. Screen changes go through the hosting
 * MainActivity.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import az.vmsauto.firma.databinding.FragmentOrdersBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrdersFragment : Fragment() {
    private var _b: FragmentOrdersBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _b is null then.
     */
    private val b get() = _b!!
    /**
     * Last fetched orders, unfiltered; filter always starts from this list.
     */
    private var all = listOf<Order>()

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentOrdersBinding.inflate(i, c, false); return b.root
    }

    override fun onViewCreated(view: View, s: Bundle?) {
        super.onViewCreated(view, s)
        b.recycler.layoutManager = LinearLayoutManager(context)
        b.swipe.setColorSchemeColors(Color.parseColor("#4F6EF7"))
        b.swipe.setBackgroundColor(Color.parseColor("#080B14"))

        b.btnNewOrder.setOnClickListener {
            (activity as? MainActivity)?.showFragment(NewOrderFragment())
        }
        b.swipe.setOnRefreshListener { load() }
        b.etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, a: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, af: Int) {}
            // Runs on every edit, so each keystroke rebuilds the visible list from the cached
            // orders.
            override fun afterTextChanged(s: Editable?) { filter(s.toString()) }
        })
        load()
    }

    private fun load() {
        b.swipe.isRefreshing = true
        // The coroutine is tied to the view's lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            all = withContext(Dispatchers.IO) { ApiClient.getOrders() }
            // Re-applies the current search text so fresh data still respects what the user typed.
            b.swipe.isRefreshing = false; filter(b.etSearch.text.toString())
        }
    }

    private fun filter(q: String) {
        // An empty query shows everything; otherwise the match is case-insensitive on store or
        // status, so "pend" keeps an order with status "Pending".
        val list = if (q.isEmpty()) all else all.filter {
            it.store_name.contains(q, true) || it.status.contains(q, true)
        }
        // A new adapter is set on each call; a row click passes the order's id to the detail
        // screen.
        b.recycler.adapter = OrderAdapter(list) { id ->
            (activity as? MainActivity)?.showFragment(OrderDetailFragment.newInstance(id))
        }
    }

    /**
     * Drops the binding so the destroyed view is not kept alive by the fragment.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
