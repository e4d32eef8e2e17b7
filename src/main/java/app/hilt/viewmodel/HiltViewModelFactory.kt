/*
 * Creates view models for a ViewModelProvider, choosing its path from the mode given at
 * construction. In mode 0 it builds a view model component from the singleton component held by
 * the entry point, then looks the requested class up in two maps: one of plain providers and one
 * of assisted factories. It also checks that the creation callback from the CreationExtras matches
 * the path taken. In every other mode it ignores the requested class and returns a component
 * holder view model for an activity.
 */
package app.hilt.viewmodel

import activity.HostActivity
import app.component.ComponentHolder
import app.graph.ProviderHolder
import app.graph.SingletonCImpl
import app.graph.ViewModelCImpl
import app.holder.ValueHolder
import app.injection.ComponentHolderViewModel
import app.injection.SingletonEntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.Contexts
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import java.io.Closeable

/**
 * [ViewModelProvider.Factory] that, in mode 0, resolves view models through the view model
 * component's providers or assisted factories; in any other mode it creates the
 * component holder view model for an activity.
 */
class HiltViewModelFactory(
	private val mode: Int,
	private val entryPoint: Any,
) : ViewModelProvider.Factory {

	/**
	 * The entry point is cast unchecked in both branches, so mode 0 needs a ComponentHolder and
	 * any other mode needs a HostActivity, or the cast throws ClassCastException.
	 */
	override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
		return when (mode) {
			0 -> {

				// view model component backed by switching providers of the singleton component

				val lifecycle = RetainedLifecycleImpl()
				extras.createSavedStateHandle()
				val holder = entryPoint as ComponentHolder
				val singletonC: SingletonCImpl = holder.singletonC
				// Each slot of the view model component builds one ViewModel class of the graph.
				val viewModelC = ProviderHolder.create(singletonC)
				val entryPointC =
					EntryPoints.get(viewModelC, ViewModelProvidersEntry::class.java) as ProviderHolder
				// Both lookups are keyed by the requested class, and either may return null.
				val viewModelProvider = entryPointC.hiltViewModelMap[modelClass]
				val creationCallback =
					extras[dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.CREATION_CALLBACK_KEY] as ((Any?) -> Any?)?
				EntryPoints.get(viewModelC, ViewModelProvidersEntry::class.java)
				val assistedFactory = entryPointC.hiltViewModelAssistedMap[modelClass]
				val viewModel: ViewModel
				// A class must be in exactly one map, and a callback is allowed only with an
				// assisted factory. For example, a provider entry with no callback calls get(),
				// while an assisted entry with a callback calls the callback; any other mix
				// throws.
				if (assistedFactory == null) {
					if (creationCallback != null) {
						throw IllegalStateException(
							"Found creation callback but class ${modelClass.name} does not have an assisted factory specified in @HiltViewModel."
						)
					}
					if (viewModelProvider == null) {
						throw IllegalStateException(
							"Expected the @HiltViewModel-annotated class ${modelClass.name} to be available in the multi-binding of @HiltViewModelMap but none was found."
						)
					}
					viewModel = viewModelProvider.get() as ViewModel
				} else {
					if (viewModelProvider != null) {
						throw AssertionError(
							"Found the @HiltViewModel-annotated class ${modelClass.name} in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap."
						)
					}
					if (creationCallback == null) {
						throw IllegalStateException(
							"Found @HiltViewModel-annotated class ${modelClass.name} using @AssistedInject but no creation callback was provided in CreationExtras."
						)
					}
					// The callback receives the assisted factory and must return the ViewModel
					// itself.
					viewModel = creationCallback.invoke(assistedFactory) as ViewModel
				}
				// Closeables run when the ViewModel is cleared, which fires the retained
				// lifecycle's onCleared listeners at that point.
				viewModel.addCloseable(Closeable { lifecycle.dispatchOnCleared() })
				viewModel as T
			}
			else -> {

				// component holder for the activity, built from the application's singleton component

				val extrasHolder = ValueHolder(8, false)
					.also { it.value = extras }

				// The singleton component is reached through the application context rather than
				// through the activity itself.
				val context: Context = entryPoint as HostActivity
				val singletonC = (EntryPoints.get(
					Contexts.getApplication(context.applicationContext),
					SingletonEntryPoint::class.java
				) as SingletonCImpl).singletonC
				val providerHolder = ViewModelCImpl(singletonC)

				// The returned holder carries the CreationExtras wrapped in the value holder
				// above.
				ComponentHolderViewModel(providerHolder, extrasHolder) as T
			}
		}
	}

}
