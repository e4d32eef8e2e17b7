package app.hilt.viewmodel

/** Entry point to a ViewModel component's providers, one per ViewModel of the graph. */
interface ViewModelProvidersEntry : dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint
