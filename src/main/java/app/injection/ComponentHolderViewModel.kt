package app.injection

import androidx.lifecycle.ViewModel
import app.graph.ViewModelCImpl
import app.holder.ValueHolder

/** Keeps an activity's retained component, and its creation extras, across configuration changes. */
class ComponentHolderViewModel(val component: ViewModelCImpl, val extras: ValueHolder) : ViewModel()
