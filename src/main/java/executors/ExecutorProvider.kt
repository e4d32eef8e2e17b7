/*
 * Supplies executors to a component container. Each of the four shared instances carries an index
 * that chooses one of four annotation classes. f passes p of that class and Executor to the
 * container's c, casts the result to Executor and returns what D_2.o gives for it.
 */
package executors

import Bc.D_2
import J2.o
import e8.a_2
import e8.b
import e8.c_2
import e8.d_2
import i8.p
import java.util.concurrent.Executor
import i8.d_2 as ComponentFactory

// --- EXECUTOR PROVIDER ---
class ExecutorProvider(val p_index: Int) : ComponentFactory<Any> {
    companion object {
        @JvmField
        val blockingExecutor: ExecutorProvider = ExecutorProvider(0)
        @JvmField
        val backgroundExecutor: ExecutorProvider = ExecutorProvider(1)
        @JvmField
        val lightweightExecutor: ExecutorProvider = ExecutorProvider(2)
        @JvmField
        val uiExecutor: ExecutorProvider = ExecutorProvider(3)


    }

    override fun f(componentContainer: o): Any {

        when (p_index) {
            0 -> {
                val anno = p(a_2::class.java, Executor::class.java)
                return D_2.o(componentContainer.c(anno) as Executor)
            }

            1 -> {
                val anno = p(c_2::class.java, Executor::class.java)
                return D_2.o(componentContainer.c(anno) as Executor)
            }

            2 -> {
                val anno = p(b::class.java, Executor::class.java)
                return D_2.o(componentContainer.c(anno) as Executor)
            }

            else -> {
                // Index 3 resolves with d_2, and so does any index outside 0 to 2 that is passed
                // to the public constructor.
                val anno = p(d_2::class.java, Executor::class.java)
                return D_2.o(componentContainer.c(anno) as Executor)
            }
        }
    }
}
