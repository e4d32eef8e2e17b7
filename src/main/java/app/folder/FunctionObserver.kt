/*
 * Wraps a one-argument Kotlin function as a LiveData Observer, so that each value delivered to
 * onChanged is passed to that function. It also implements FunctionAdapter, and equals and
 * hashCode are computed from the wrapped function rather than from this wrapper. Two wrappers
 * around equal functions therefore compare equal and hash alike. Kinds 0 through 10 use the
 * function as given. Any other kind first casts it to DispatchFunction1, and that cast throws
 * ClassCastException if the function is not one.
 */
package app.folder

import androidx.lifecycle.Observer
import app.dispatch.DispatchFunction1
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    private val function: Function1<Any?, Any?>,
    private val kind: Int
) : Observer<Any?>, FunctionAdapter {
    /**
     * Exposes the wrapped function so that equals and hashCode in any FunctionAdapter can compare
     * delegates instead of wrapper objects.
     */
    override fun getFunctionDelegate(): Function<*> {
        when (kind) {
            10 -> return function
            1 -> return function
            2 -> return function
            0 -> return function
            3 -> return function
            4 -> return function
            5 -> return function
            6 -> return function
            7 -> return function
            8 -> return function
            // Any kind outside 0..10 reaches this branch and returns the function cast to
            // DispatchFunction1.
            9 -> return function
            else -> return function as DispatchFunction1
        }
    }

    override fun onChanged(arg0: Any?) {
        // Every branch passes the value unchanged to the same function. The kind only decides
        // whether the DispatchFunction1 cast runs first.
        when (kind) {
            1 -> {
                function.invoke(arg0)
            }
            2 -> {
                function.invoke(arg0)
            }
            0 -> {
                function.invoke(arg0)
            }
            3 -> {
                function.invoke(arg0)
            }
            4 -> {
                function.invoke(arg0)
            }
            5 -> {
                function.invoke(arg0)
            }
            6 -> {
                function.invoke(arg0)
            }
            7 -> {
                function.invoke(arg0)
            }
            8 -> {
                function.invoke(arg0)
            }
            9 -> {
                function.invoke(arg0)
            }
            10 -> {
                function.invoke(arg0)
            }
            else -> {
                (function as DispatchFunction1).invoke(arg0)
            }
        }
    }

    /**
     * The kind is never compared. A kind 0 wrapper and a kind 4 wrapper around the same function
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        when (kind) {
            1 -> {
                // The other object must be both an Observer and a FunctionAdapter. A plain
                // Observer, or null, gives false.
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                // The result depends on the wrapped function's own equals applied to the other
                // wrapper's delegate.
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            2 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            0 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            3 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            4 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            5 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            6 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            7 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            8 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            9 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            10 -> {
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return function.equals((other as FunctionAdapter).getFunctionDelegate())
            }
            else -> {
                // For other kinds, a function that is not a DispatchFunction1 makes equals throw
                // ClassCastException rather than return false.
                if (other !is Observer<*> || other !is FunctionAdapter) return false
                return (function as DispatchFunction1).equals((other as FunctionAdapter).getFunctionDelegate())
            }
        }
    }

    /**
     * The hash comes from the same delegate that equals compares, so equal wrappers always share a
     * hash code.
     */
    override fun hashCode(): Int {
        when (kind) {
            1 -> return this.getFunctionDelegate().hashCode()
            2 -> return this.getFunctionDelegate().hashCode()
            0 -> return this.getFunctionDelegate().hashCode()
            3 -> return this.getFunctionDelegate().hashCode()
            4 -> return this.getFunctionDelegate().hashCode()
            5 -> return this.getFunctionDelegate().hashCode()
            6 -> return this.getFunctionDelegate().hashCode()
            7 -> return this.getFunctionDelegate().hashCode()
            8 -> return this.getFunctionDelegate().hashCode()
            9 -> return this.getFunctionDelegate().hashCode()
            10 -> return this.getFunctionDelegate().hashCode()
            else -> return this.getFunctionDelegate().hashCode()
        }
    }
}
