/*
 * Maps an integer kind, fixed at construction together with a payload, to one action, so a single
 * Function0 type can stand in for many callbacks. Each call casts the payload and then builds or
 * returns a value, or runs a side effect and returns Unit. invoke keeps no state of its own, so
 * calling it again repeats the action. Kinds 0 and 2 build serialization descriptors and hand the
 * filling of elements to DispatchFunction1 with the matching kind. Kinds 10 and 11 are WorkManager
 * routines that each run in a database transaction and then hand off to the schedulers.
 */
package app.dispatch

import android.app.job.JobScheduler
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.WorkDatabase_Impl
import app.folder.FolderDialogController
import bottomsheet.ThemedBottomSheet
import builders.SerialDescriptorBuilders
import channels.InputStreamChannel
import com.mineto.belrilia.ui.CouponCodeActivity
import constraints.ContentUriLimits
import coroutines.CompletableJobSupport
import descriptors.BuiltSerialDescriptor
import descriptors.ContextualDescriptor
import descriptors.Descriptor
import descriptors.PolymorphicKinds
import descriptors.StructureKinds
import dispatching.IoDispatcher
import enqueue.ContinuationProcessor
import factories.ValueFactory
import holders.ActivityReference
import httpclient.ChannelContent
import io.ktor.utils.io.ByteReadChannel
import java.io.InputStream
import jobs.JobSchedulers
import jobs.SystemJobs
import plugin.DescriptorHashing
import plugin.ObjectDescriptorSerializer
import app.measure.shape.MeasureShape
import sources.InputStreamSource
import statements.ResetScheduledStatement
import work.SchedulerDispatch
import work.WorkChain
import work.WorkManagerCore

/** Runs one of several small actions, chosen by [kind], on [payload]. */
class DispatchFunction0Library(val kind: Int, val payload: Any?) : Function0<Any?> {
    /**
     * Each branch casts payload to the type its kind expects, so a mismatched kind and payload
     * throws ClassCastException. An unknown kind returns payload unchanged.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // The same payload goes to the builder callback and is read again below for
                // baseClass.
                val delegate = payload as RippleView
                // The descriptor starts with no type parameters. Its "type" and "value" elements
                // are added through the builder callback in DispatchFunction1 kind 0.
                val descriptor = SerialDescriptorBuilders.buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKinds.OPEN,
                    emptyArray<Descriptor>(),
                    DispatchFunction1(0, delegate),
                )
                // Kind 0 returns the built descriptor wrapped as contextual for the payload's base
                // class.
                ContextualDescriptor(descriptor, delegate.baseClass)
            }
            1 -> {
                val desc = payload as BuiltSerialDescriptor
                // The hash also covers the type parameter descriptors, so descriptors that differ
                // only in type arguments hash differently.
                DescriptorHashing.hashCodeOf(desc, desc.typeParameterDescriptors)
            }
            // The Unit object descriptor gets no elements, because DispatchFunction1 kind 2 does
            // nothing with the builder.
            2 -> SerialDescriptorBuilders.buildSerialDescriptor(
                "kotlin.Unit",
                StructureKinds.OBJECT,
                emptyArray<Descriptor>(),
                DispatchFunction1(2, payload as ObjectDescriptorSerializer),
            )
            // Kinds 3 and 4 differ only in where the activity comes from. Both cast it to
            // FragmentActivity, which throws ClassCastException for a plain Activity, and both
            // pass the same integer argument.
            3 -> ThemedBottomSheet((payload as ActivityReference).activity as FragmentActivity, 2132017440)
            4 -> ThemedBottomSheet((payload as FolderDialogController).activity as FragmentActivity, 2132017440)
            5 -> {
                (payload as MeasureShape).animateOut()
                // Side-effect kinds return Unit so that every branch of the when still yields a
                // value.
                Unit
            }
            6 -> {
                val entry = payload as ChannelContent
                // Content kind 0 is already a ByteReadChannel. Any other kind is taken to be an
                // InputStream and wrapped as a channel on the IO dispatcher.
                val response: ByteReadChannel = if (entry.kind == 0) {
                    // The cast throws ClassCastException if kind-0 content is not a
                    // ByteReadChannel.
                    entry.content as ByteReadChannel
                } else {
                    InputStreamChannel(InputStreamSource(entry.content as InputStream), IoDispatcher.INSTANCE)
                }
                response
            }
            // The iterator reads the array itself, so later writes to the array show through while
            // it is being iterated.
            7 -> (payload as Array<*>).iterator()
            8 -> {
                (payload as CompletableJobSupport).complete()
                Unit
            }
            // Each call asks the factory again, so repeated invocations can yield different
            // objects.
            9 -> (payload as ValueFactory).create()
            10 -> {
                val op = payload as WorkChain
                // Holds the chain's own ids so they can be checked against its prerequisites.
                val visited = HashSet<String>()
                visited.addAll(op.ids)
                // For example, a chain with ids {a} and prerequisites {a, b} has a cycle, while
                // prerequisites {b} do not.
                val prerequisites = WorkChain.prerequisitesFor(op)

                // A prerequisite that is also one of the chain's own ids means a cycle.
                var hasCycles = false
                for (id in visited) {
                    if (prerequisites.contains(id)) {
                        hasCycles = true
                        break
                    }
                }
                if (!hasCycles) {
                    visited.removeAll(op.ids)
                }
                if (hasCycles) {
                    // Cycle detection happens before the database is touched, so a cyclic chain
                    // writes nothing.
                    throw IllegalStateException("WorkContinuation has cycles ($op)")
                }
                // The database, the configuration and the schedulers all come from the chain's own
                // WorkManager.
                val workManager = op.workManager
                val database = workManager.workDatabase
                val configuration = workManager.configuration
                // The limit check and the processing share one transaction, so an exception from
                // either rolls both back. endTransaction runs in finally even when process throws.
                database.beginTransaction()
                val startedNewChainTasks = try {
                    ContentUriLimits.checkTriggerWorkerLimits(database, configuration, op)
                    val processed = ContinuationProcessor.process(op)
                    // This only marks the transaction as successful; the commit happens in
                    // endTransaction.
                    database.setTransactionSuccessful()
                    processed
                } finally {
                    database.endTransaction()
                }

                // Schedulers run only when processing reports newly started tasks, and only after
                // the transaction has closed.
                if (startedNewChainTasks) {
                    SchedulerDispatch.schedule(configuration, workManager.workDatabase, workManager.schedulers)
                }
                Unit
            }
            11 -> {
                val query = payload as WorkManagerCore
                val context = query.context
                // On SDK 34 and above, jobs through JobSchedulers.forWorkManager are cancelled as
                // well as the pending jobs from the system JobScheduler.
                if (Build.VERSION.SDK_INT >= 34) {
                    JobSchedulers.forWorkManager(context).cancelAll()
                }
                // The system service lookup can give null, so the JobScheduler is kept nullable
                // and passed on as it is.
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val jobInfos = SystemJobs.pendingJobs(context, jobScheduler)
                // A null or empty pending list cancels nothing.
                if (jobInfos != null && !jobInfos.isEmpty()) {
                    for (info in jobInfos) {
                        SystemJobs.cancelJob(jobScheduler, info.id)
                    }
                }
                // System jobs are cancelled before the rows are reset and the schedulers run, so
                // rescheduling starts with no pending system jobs left.
                val workDatabase = query.workDatabase
                val dao = workDatabase.workSpecDao()
                // The cast to WorkDatabase_Impl gives access to assertNotSuspendingTransaction;
                // any other database type throws ClassCastException.
                val database = dao.database as WorkDatabase_Impl
                // Fails if called inside a suspending transaction.
                database.assertNotSuspendingTransaction()
                // acquire and release are paired around the single use of the compiled statement.
                val statement = dao.resetScheduledStatement as ResetScheduledStatement
                // The compiled statement is released in the outer finally, even when the update or
                // the transaction throws.
                val compiled = statement.acquire()
                try {
                    database.beginTransaction()
                    try {
                        // The returned row count is not used; the update runs for its effect on
                        // the rows.
                        compiled.executeUpdateDelete()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    statement.release(compiled)
                }
                // Scheduling runs after the reset has committed, so the schedulers see the updated
                // rows.
                SchedulerDispatch.schedule(query.configuration, workDatabase, query.schedulers)
                Unit
            }
        }
    }
}
