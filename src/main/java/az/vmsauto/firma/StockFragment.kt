/*
 * Shows the stock list with pull-to-refresh and a live search box. load fetches every item off the
 * main thread into all, then filter builds a new StockAdapter over the matching subset. Typing
 * reruns filter against the last loaded list without refetching. The binding exists only between
 * onCreateView and onDestroyView, so b must not be read outside that window.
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
import az.vmsauto.firma.databinding.FragmentStockBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StockFragment : Fragment() {
    private var _b: FragmentStockBinding? = null
    /**
     * Throws if read after onDestroyView has cleared _b.
     */
    private val b get() = _b!!
    private var all = listOf<StockItem>()

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentStockBinding.inflate(i, c, false); return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        b.recycler.layoutManager = LinearLayoutManager(context)
        b.swipe.setColorSchemeColors(Color.parseColor("#4F6EF7"))
        b.swipe.setBackgroundColor(Color.parseColor("#080B14"))
        b.swipe.setOnRefreshListener { load() }
        b.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, a: Int, c: Int, d: Int) {}
            override fun onTextChanged(s: CharSequence?, a: Int, c: Int, d: Int) {}
            override fun afterTextChanged(s: Editable?) = filter(s.toString())
        })
        load()
    }

    private fun load() {
        b.swipe.isRefreshing = true
        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed,
        // before it can touch a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            all = withContext(Dispatchers.IO) { ApiClient.getStock() }
            b.swipe.isRefreshing = false
            // Reapplies the current query so a refresh keeps the visible search results.
            filter(b.etSearch.text.toString())
        }
    }

    private fun filter(q: String) {
        b.recycler.adapter = StockAdapter(
            if (q.isEmpty()) all
            else all.filter { it.name.contains(q, true) || it.code.contains(q, true) }
        )
    }

    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
