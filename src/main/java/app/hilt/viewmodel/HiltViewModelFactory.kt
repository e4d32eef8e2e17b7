package app.hilt.viewmodel

import app.collect.SharedMaps
import app.collect.SizeChecks
import app.component.ComponentHolder
import app.context.ContextUtils
import app.di2.ProviderHolder
import app.di2.SingletonCImpl
import app.di2.SwitchingProvider
import app.di2.ViewModelCImpl
import app.entrypoints.EntryPointAccess
import app.holder.ValueHolder
import app.injection.ComponentHolderViewModel
import app.injection.SingletonEntryPoint
import app.maps.MapBuilder
import app.provider.InstanceProvider
import app.ui.HostActivity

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

	override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
		return when (mode) {
			0 -> {

				// view model component backed by switching providers of the singleton component

				val lifecycle = ViewModelLifecycle()
				extras.createSavedStateHandle()
				// Mode 0 requires the entry point to be a ComponentHolder.
				val holder = entryPoint as ComponentHolder
				val viewModelC = ViewModelCImpl()
				val singletonC: SingletonCImpl = holder.singletonC
				// Each index selects a binding of the singleton component; index n must line up
				// with the key put for providerN below.
				viewModelC.provider0 = SwitchingProvider(singletonC, 0)
				viewModelC.provider1 = SwitchingProvider(singletonC, 1)
				viewModelC.provider2 = SwitchingProvider(singletonC, 2)
				viewModelC.provider3 = SwitchingProvider(singletonC, 3)
				viewModelC.provider4 = SwitchingProvider(singletonC, 4)
				viewModelC.provider5 = SwitchingProvider(singletonC, 5)
				viewModelC.provider6 = SwitchingProvider(singletonC, 6)
				viewModelC.provider7 = SwitchingProvider(singletonC, 7)
				viewModelC.provider8 = SwitchingProvider(singletonC, 8)
				viewModelC.provider9 = SwitchingProvider(singletonC, 9)
				val entryPointC =
					EntryPointAccess.get(ViewModelHiltEntryPoint::class.java, viewModelC) as ViewModelCImpl
				// Ten matches the number of entries put below.
				SizeChecks.checkNonNegative(10, "expectedSize")
				val builder = MapBuilder(10)
				builder.put("la.i", entryPointC.provider0)
				builder.put("la.m", entryPointC.provider1)
				builder.put("la.u", entryPointC.provider2)
				builder.put("la.f0", entryPointC.provider3)
				builder.put("la.i0", entryPointC.provider4)
				builder.put("la.e1", entryPointC.provider5)
				builder.put("la.r1", entryPointC.provider6)
				builder.put("la.G1", entryPointC.provider7)
				builder.put("S9.j", entryPointC.provider8)
				builder.put("la.L1", entryPointC.provider9)
				// Keys are matched against the class name, so each key must equal the name of its
				// view model class; an unmatched class yields null.
				val viewModelProvider = builder.build()[modelClass.name] as InstanceProvider<*>?
				val creationCallback =
					extras[ViewModelExtrasKeys.CREATION_CALLBACK_KEY] as ((Any?) -> Any?)?
				EntryPointAccess.get(ViewModelHiltEntryPoint::class.java, viewModelC)
				val assistedFactory = SharedMaps.DEFAULT[modelClass]
				val viewModel: ViewModel
				if (assistedFactory == null) {
					// Without an assisted factory, a supplied creation callback is rejected rather
					// than ignored.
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
					// A class may be bound through the provider map or through an assisted
					// factory, not both; finding both is treated as an internal inconsistency.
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
					// The callback receives the assisted factory and must return a ViewModel,
					// otherwise this cast throws.
					viewModel = creationCallback.invoke(assistedFactory) as ViewModel
				}
				// Ties the lifecycle's cleared dispatch to the view model being cleared.
				viewModel.addCloseable(Closeable { lifecycle.dispatchCleared() })
				viewModel as T
			}
			else -> {

				// component holder for the activity, built from the application's singleton component

				val extrasHolder = ValueHolder(8, false)
					.also { it.value = extras }

				// In any mode other than 0 the entry point must be a HostActivity; anything else
				// fails this cast.
				val context: Context = entryPoint as HostActivity
				val singletonC = (EntryPointAccess.get(
					SingletonEntryPoint::class.java,
					ContextUtils.unwrapApplication(context.applicationContext)
				) as SingletonCImpl).singletonCImpl
				val providerHolder = ProviderHolder(singletonC)

				ComponentHolderViewModel(providerHolder, extrasHolder) as T
			}
		}
	}

}
