/*
 * Lets HomeFragment pass a class as launch's block. The inner launch keeps collecting after this
 * block returns.
 */
package app.tabs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts HomeCoroutineBlock in the scope it runs in and returns without waiting for it. */
class LaunchCoroutine(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch { HomeCoroutineBlock(fragment).run() }
    }
}
