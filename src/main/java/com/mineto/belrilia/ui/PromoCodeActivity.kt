/*
 * Shows a promo code entry screen: the apply and back buttons and the text input each get a
 * listener built from other classes, PromoCodeObserverTask runs in the lifecycle scope, and an
 * activity-result launcher passes a returned URI together with the typed code, read as a number,
 * to CouponCodeViewModel.localUpdate.
 */
package com.mineto.belrilia.ui

import app.actions.PromoCodeClickListener
import app.actions.PromoCodeObserverTask
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import app.folder.FolderTextWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.injection.ActivityComponentBase
import promo.ActivityPromoCodeBinding
import viewmodel.CouponCodeViewModel

/**
 * Takes a promo code entry and applies it through CouponCodeViewModel.
 */
@AndroidEntryPoint
class PromoCodeActivity : ActivityComponentBase(15) {
    lateinit var binding: ActivityPromoCodeBinding
    val viewModelLazy = viewModels<CouponCodeViewModel>()
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val w= window
        // Dark status icons keep the status bar readable over a light layout.
        androidx.core.view.WindowCompat.getInsetsController(w, w.decorView)?.isAppearanceLightStatusBars = true
        binding = ActivityPromoCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Started before the listeners are attached; it runs until the activity's lifecycle ends.
        lifecycleScope.launch(block = PromoCodeObserverTask(this))
        binding.applyButton.setOnClickListener(PromoCodeClickListener(this , 0))
        binding.backButton.setOnClickListener(PromoCodeClickListener(this , 1))
        binding.promoCodeInput.let { view ->
            view.addTextChangedListener(FolderTextWatcher(2, this))
        }
        // Registered in onCreate because result launchers must be registered before the activity
        // is started.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                result.data?.let{ data->
                    val title =
                        if (data.clipData != null) {
                            // When several items come back, only the first one's URI is used; a
                            // single result falls back to data, and with neither the callback does
                            // nothing.
                            val clipData = data.clipData!!
                            clipData.getItemAt(0).uri
                        } else data.data ?: return@let
                    // An empty input, or one that is not a whole number, is sent as 0.
                    lifecycleScope.launch(Dispatchers.Main) {
                        viewModelLazy.value.localUpdate(
                            title.toString(),
                            binding.promoCodeInput.text.toString().toLongOrNull() ?: 0L
                        )
                    }
                }
            }
    }
}
