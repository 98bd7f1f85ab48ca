/*
 * Binds a fixed list of stores into rows showing name, phone, region and debt. Both callbacks are
 * attached at bind time, so a recycled row always reports the store currently bound to it.
 */
package az.vmsauto.firma

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import az.vmsauto.firma.databinding.ItemStoreBinding

/**
 * A tap on the row calls onClick with its store; the row's payment button calls onPay.
 */
class StoreAdapter(
    private val list: List<Store>,
    private val onClick: (Store) -> Unit,
    private val onPay: (Store) -> Unit
) : RecyclerView.Adapter<StoreAdapter.VH>() {

    inner class VH(val b: ItemStoreBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(p: ViewGroup, t: Int) =
        VH(ItemStoreBinding.inflate(LayoutInflater.from(p.context), p, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(h: VH, pos: Int) {
        val s = list[pos]
        h.b.tvName.text = s.name
        h.b.tvPhone.text = s.phone
        h.b.tvRegion.text = s.region
        // Two decimals, e.g. a debt of 48.0 gives "borc: 48.00 ₼". format uses the default locale,
        // so the decimal separator follows the device.
        h.b.tvDebt.text = "borc: %.2f ₼".format(s.debt)
        h.b.root.setOnClickListener { onClick(s) }
        h.b.btnAddPayment.setOnClickListener { onPay(s) }
    }
}
