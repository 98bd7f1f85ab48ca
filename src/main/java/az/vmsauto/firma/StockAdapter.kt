/*
 * Binds a fixed list of StockItem rows to a RecyclerView, showing name, code, quantity with unit
 * and minimum stock, and coloring the quantity by each item's low_stock flag.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import az.vmsauto.firma.databinding.ItemStockBinding

class StockAdapter(private val list: List<StockItem>) : RecyclerView.Adapter<StockAdapter.VH>() {
    inner class VH(val b: ItemStockBinding) : RecyclerView.ViewHolder(b.root)
    override fun onCreateViewHolder(p: ViewGroup, t: Int) =
        VH(ItemStockBinding.inflate(LayoutInflater.from(p.context), p, false))
    override fun getItemCount() = list.size
    override fun onBindViewHolder(h: VH, pos: Int) {
        val item = list[pos]
        h.b.tvName.text = item.name
        h.b.tvCode.text = item.code
        // %.0f rounds to no decimals, so quantity 12.6 with unit "kg" shows as "13 kg".
        h.b.tvQty.text = "%.0f %s".format(item.quantity, item.unit)
        h.b.tvQty.setTextColor(
            if (item.low_stock) Color.parseColor("#EF4444") else Color.parseColor("#10B981")
        )
        h.b.tvMin.text = "min: %.0f".format(item.min_stock)
    }
}
