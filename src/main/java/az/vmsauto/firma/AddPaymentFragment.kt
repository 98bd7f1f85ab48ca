/*
 * Records a payment against a store. onViewCreated reads an optional preset store id, wires the
 * three payment-method buttons, and starts loading stores from ApiClient on the IO dispatcher into
 * a spinner, preselecting the preset store when it is found. submit checks the amount and the
 * spinner position, sends the payment on IO, and goes back on success. The stores list and the
 * spinner items share one order, so a spinner position indexes straight into stores.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import az.vmsauto.firma.databinding.FragmentAddPaymentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddPaymentFragment : Fragment() {

    private var _binding: FragmentAddPaymentBinding? = null
    /**
     * Throws if read after onDestroyView clears _binding; coroutines run in the view lifecycle
     * scope so they are cancelled with the view.
     */
    private val binding get() = _binding!!

    /**
     * Empty until loadStores finishes; its order must match the spinner items, because submit maps
     * the selected position to a Store by index.
     */
    private var stores = listOf<Store>()
    private var selectedMethod = "cash"
    private var presetStoreId = ""

    companion object {
        /**
         * Only storeId is read back in this file; storeName is stored but unused here.
         */
        fun newInstance(storeId: String = "", storeName: String = "") = AddPaymentFragment().apply {
            arguments = Bundle().apply {
                putString("storeId", storeId)
                putString("storeName", storeName)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAddPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presetStoreId = arguments?.getString("storeId") ?: ""

        binding.btnBack.setOnClickListener { requireActivity().onBackPressed() }
        setupMethodButtons()
        binding.btnSubmit.setOnClickListener { submit() }
        loadStores()
    }

    private fun setupMethodButtons() {
        val btnCash = binding.btnCash
        val btnBank = binding.btnBank
        val btnCard = binding.btnCard
        // Resets the choice to "cash" every time the view is created, so the highlight and
        // selectedMethod start out in agreement.
        selectMethod(btnCash, btnBank, btnCard, "cash")
        btnCash.setOnClickListener { selectMethod(btnCash, btnBank, btnCard, "cash") }
        btnBank.setOnClickListener { selectMethod(btnCash, btnBank, btnCard, "bank") }
        btnCard.setOnClickListener { selectMethod(btnCash, btnBank, btnCard, "card") }
    }

    /**
     * Exactly one button gets the highlight colours; the method string becomes the value sent to
     * addPayment.
     */
    private fun selectMethod(btnCash: Button, btnBank: Button, btnCard: Button, method: String) {
        selectedMethod = method
        btnCash.setBackgroundColor(Color.parseColor(if (method == "cash") "#10B981" else "#1C2540"))
        btnBank.setBackgroundColor(Color.parseColor(if (method == "bank") "#10B981" else "#1C2540"))
        btnCard.setBackgroundColor(Color.parseColor(if (method == "card") "#10B981" else "#1C2540"))
        btnCash.setTextColor(Color.parseColor(if (method == "cash") "#FFFFFF" else "#8B95B0"))
        btnBank.setTextColor(Color.parseColor(if (method == "bank") "#FFFFFF" else "#8B95B0"))
        btnCard.setTextColor(Color.parseColor(if (method == "card") "#FFFFFF" else "#8B95B0"))
    }

    private fun loadStores() {
        viewLifecycleOwner.lifecycleScope.launch {
            stores = withContext(Dispatchers.IO) { ApiClient.getStores() }
            // For example, a store named "A" with debt 12.5 shows as "A  (borc: 12.50 ₼)"; the
            // number is formatted with the default locale.
            val items = stores.map { "%s  (borc: %.2f ₼)".format(it.name, it.debt) }
            binding.spStore.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, items)
            // Auto-select store if storeId was passed
            if (presetStoreId.isNotEmpty()) {
                val idx = stores.indexOfFirst { it.id == presetStoreId }
                // If the id is not in the list, the spinner keeps its default first item.
                if (idx >= 0) binding.spStore.setSelection(idx)
            }
        }
    }

    private fun submit() {
        // Blank or non-numeric text gives null; zero and negative amounts are rejected as well.
        val amount = binding.etAmount.text.toString().toDoubleOrNull()
        if (amount == null || amount <= 0) {
            Toast.makeText(context, "Məbləği daxil edin", Toast.LENGTH_SHORT).show()
            return
        }
        val pos = binding.spStore.selectedItemPosition
        // Covers a submit made before stores have loaded (empty list, position -1); this returns
        // without any message.
        if (pos < 0 || pos >= stores.size) return
        val storeId = stores[pos].id
        val note = binding.etNote.text.toString()

        // Disabled while the request runs so a second tap cannot send a duplicate payment; it is
        // re-enabled whatever the result.
        binding.btnSubmit.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val success = withContext(Dispatchers.IO) {
                ApiClient.addPayment(storeId, amount, selectedMethod, note)
            }
            binding.btnSubmit.isEnabled = true
            if (success) {
                Toast.makeText(context, "Ödəniş qeyd edildi ✓", Toast.LENGTH_SHORT).show()
                requireActivity().onBackPressed()
            } else {
                Toast.makeText(context, "Xəta baş verdi", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no reference to the destroyed view.
        _binding = null
    }
}
