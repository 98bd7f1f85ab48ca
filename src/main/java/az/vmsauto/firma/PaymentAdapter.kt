/*
 * Binds a fixed list of payments to rows showing the store, a payment method label and the amount.
 * The list is taken once in the constructor, so new data means a new adapter.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import az.vmsauto.firma.databinding.ItemPaymentBinding

class PaymentAdapter(private val list: List<Payment>) : RecyclerView.Adapter<PaymentAdapter.VH>() {
    inner class VH(val b: ItemPaymentBinding) : RecyclerView.ViewHolder(b.root)
    override fun onCreateViewHolder(p: ViewGroup, vt: Int) = ItemPaymentBinding.inflate(LayoutInflater.from(p.context), p, false).let { VH(it) }
    override fun getItemCount() = list.size
    override fun onBindViewHolder(h: VH, pos: Int) {
        val p = list[pos]
        h.b.tvStore.text = p.store_name
        // The method codes "bank", "card" and "cash" get a label and color; any other code is
        // shown as is in a fallback color.
        val (mLabel, mColor) = when (p.method) {
            "bank" -> Pair("🏦 Bank", "#38BDF8")
            "card" -> Pair("💳 Kart", "#F59E0B")
            "cash" -> Pair("💵 Nağd", "#10B981")
            else   -> Pair(p.method, "#8B95B0")
        }
        h.b.tvMethod.text = mLabel
        h.b.tvMethod.setTextColor(Color.parseColor(mColor))
        // Two decimals with a plus sign, so 12.5 becomes "+12.50 ₼".
        h.b.tvAmount.text = "+%.2f ₼".format(p.amount)
    }
}
