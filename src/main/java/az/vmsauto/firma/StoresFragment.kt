/*
 * Shows a searchable list of stores with pull to refresh. load fetches every store off the main
 * thread into all and then reapplies the text in the search box, so the shown list still matches
 * the query after a refresh. Each edit of the search text calls filter, which builds a new adapter
 * from all. Tapping a row or its second action asks the host MainActivity to show a detail or
 * payment screen for that store.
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
import az.vmsauto.firma.databinding.FragmentStoresBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoresFragment : Fragment() {
    private var _b: FragmentStoresBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView, while _b is
     * set.
     */
    private val b get() = _b!!
    /**
     * Full list from the last fetch; filter only reads it, so clearing the query brings back every
     * store.
     */
    private var all = listOf<Store>()

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentStoresBinding.inflate(i, c, false)
        return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        b.recycler.layoutManager = LinearLayoutManager(context)
        b.swipe.setColorSchemeColors(Color.parseColor("#4F6EF7"))
        b.swipe.setBackgroundColor(Color.parseColor("#080B14"))
        // Pulling down runs load again, which sets the spinner and clears it when the fetch ends.
        b.swipe.setOnRefreshListener { load() }
        b.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, a: Int, f: Int, t: Int) {}
            override fun onTextChanged(s: CharSequence?, a: Int, f: Int, t: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filter(s.toString())
            }
        })
        load()
    }

    private fun load() {
        b.swipe.isRefreshing = true
        // Runs in the view's lifecycle scope, so the coroutine is cancelled together with the
        // view.
        viewLifecycleOwner.lifecycleScope.launch {
            all = withContext(Dispatchers.IO) { ApiClient.getStores() }
            b.swipe.isRefreshing = false
            // Reapplies the current query so freshly fetched data is filtered the same way as
            // before.
            filter(b.etSearch.text.toString())
            b.tvStoreCount.text = "${all.size} mağaza"
        }
    }

    private fun filter(q: String) {
        // The true argument makes each match case-insensitive on name, phone or region. For
        // example, query "ab" keeps a store whose region is "xABy".
        val s = if (q.isEmpty()) all else all.filter {
            it.name.contains(q, true) || it.phone.contains(
                q,
                true
            ) || it.region.contains(q, true)
        }
        // The first lambda opens the detail screen and the second opens the payment screen. The
        // as? cast means a tap does nothing when the host is not MainActivity.
        b.recycler.adapter = StoreAdapter(s, {
            (activity as? MainActivity)?.showFragment(
                StoreDetailFragment.newInstance(it.id, it.name)
            )
        }, {
            (activity as? MainActivity)?.showFragment(
                AddPaymentFragment.newInstance(it.id, it.name)
            )
        })
    }

    override fun onDestroyView() {
        // Drops the binding so the fragment holds no views after they are destroyed.
        super.onDestroyView(); _b = null
    }
}
