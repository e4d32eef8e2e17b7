package com.mineto.belrilia.adapty

/** What the activity component injects into the paywall: nothing, its state comes through its ViewModel. */
interface SubscriptionComponent
