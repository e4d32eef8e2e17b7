package viewmodel

import androidx.lifecycle.ViewModel
import app.prefs.AppPreferences

/** The coupon-code screen ViewModel, built by the app's graph (SwitchingProvider); its members come with its screen. */
class CouponCodeViewModel(val dataRepository: AppPreferences) : ViewModel()
