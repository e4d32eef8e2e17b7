/*
 * Bundles many one-shot deferred jobs into a single Runnable. A caller builds it with a receiver,
 * an argument and a task id, then hands it to an executor or handler, and run() picks the branch
 * for that id and casts both operands. The branches share no state of their own and act only on
 * the objects passed in, for example swapping a surface texture, completing a task future,
 * draining a serial queue, persisting a non-fatal crash event or applying refreshed access tokens.
 * An id with no branch, including 14, falls to the final branch, which uploads pending transport
 * events and then releases a latch.
 */
package app.measure.shape

import android.app.Activity
import android.app.job.JobParameters
import android.graphics.SurfaceTexture
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.util.Pair
import android.view.Surface

import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentActivity

import app.provider.TaggedWrapper

import async.AsyncValue

import auth.AuthToken
import auth.RefreshState
import auth.ReleasableTask
import auth.RequestBatch
import auth.RequestCallback
import auth.RequestResult

import cache.CacheWriter

import camera.CameraChoice
import camera.PreviewBuilder
import camera.PreviewUseCase

import cameraconfig.ImageOutputChecks
import cameraconfig.OptionsSnapshot
import cameraconfig.PreviewSettings

import cameraprovider.CameraBinder

import com.adapty.ui.AdaptyUI
import com.adapty.ui.internal.cache.CacheCleanupService
import com.adapty.ui.internal.utils.a
import com.adapty.utils.AdaptyLogLevel
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.measurement.G1_2
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.messaging.FirebaseMessaging
import com.mineto.belrilia.tools.CompassActivity
import com.tiktok.appevents.TTAppEventLogger

import components.OptionalValueProvider
import components.ThumbClickListener

import crashreport.CrashReporter
import crashreport.ReportController

import events.UpdateEvent

import executor.SerialTaskExecutor

import executors.TaskFuture
import executors.ThreadConfig

import geometry.MeasurePoint

import inject.DeferredHandler
import inject.ValueProvider

import launch.LaunchTask

import listeners.UpdateListener

import messaging.ResultProvider

import navigation.ActivityContext
import navigation.BackCallback

import priority.DeliveryPriority

import renderer.ListenerWrapper

import reporting.ReportSender

import session.CacheKey

import tasks.CompletionSource

import transport.TransportRegistry
import transport.TransportTarget

import videosurface.SurfaceTextureHolder

import work.ExecutionCallback
import work.StartToken
import work.WorkManagerHandle
import work.WorkProcessor

import workspec.GenerationalWorkId

import workutils.WorkCancellation

import java.util.ArrayList
import java.util.Date
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

import kotlin.jvm.functions.Function0

/**
 * Runs one of several deferred tasks, selected by [taskId], on [target] with [argument].
 */
class DispatchRunnableLibrary(val target: Any?, val argument: Any?, val taskId: Int) : Runnable {
    /**
     * Each taskId fixes the runtime types of target and argument; a mismatch fails with
     * ClassCastException at that cast.
     */
    override fun run() {
         // Ids 1 to 28, except 14, have their own branch; any other id, negative ones included,
         // takes the else branch at the end.
         when(taskId) {
             1 -> {
                 val wrapper = target as SurfaceTextureHolder
                 val newTexture = argument as SurfaceTexture
                 val oldTexture = wrapper.surfaceTexture
                 val oldSurface = wrapper.surface
                 // The Surface over the new texture is built before anything is swapped, so
                 // listeners are handed a ready output target.
                 val newSurface = Surface(newTexture)
                 // The holder is repointed at the new pair before listeners are notified, so a
                 // listener that reads the holder during the callback sees the new texture and
                 // surface.
                 wrapper.surfaceTexture = newTexture
                 wrapper.surface = newSurface
                 // Copy-on-write iteration walks a snapshot, so listeners added or removed during
                 // the loop don't affect it.
                 for (l in wrapper.listeners as CopyOnWriteArrayList<ListenerWrapper>) {
                     l.owner.setOutputSurface(newSurface)
                 }
                 // The old texture and surface are released only after every listener has been
                 // switched to newSurface, so no listener is left pointing at a released surface.
                 if (oldTexture != null) {
                     // Releasing frees the old texture's buffers; the null checks skip this when
                     // the holder had no texture or surface before the swap.
                     oldTexture.release()
                 }
                 if (oldSurface != null) {
                     oldSurface.release()
                 }
             }
             // Branches 2 through 10 only cast both operands and forward them to a static helper
             // of the receiver's class, on whatever thread runs this runnable; the argument order
             // differs per helper.
             2 -> {
                 val cleanupService = target as CacheCleanupService
                 val conf = argument as AdaptyUI.MediaCacheConfiguration
                 CacheCleanupService.b(cleanupService, conf)

             }
             3 -> {
                 val logLevel = target as AdaptyLogLevel
                 val function = argument as Function0<*>
                 a(logLevel, function)

             }
             // Tasks 4 and 5 differ only in the receiver's declared type, FragmentActivity or
             // Activity, and in which helper receives it.
             4 -> {
                 val activity = target as FragmentActivity
                 val callback = argument as Runnable

                 ActivityScope.a(activity, callback)
             }
             5 -> {
                 val activity = target as Activity
                 val callback = argument as Runnable

                 ActivityScope.b(activity, callback)
             }
             6 -> {
                 val client = target as FirestoreClient
                 val completionSource = argument as CompletionSource

                 FirestoreClient.s(client, completionSource)
             }
             7 -> {
                 val client = target as FirestoreClient
                 val user = argument as User

                 FirestoreClient.u(client, user)
             }
             8 -> {
                 val client = target as FirestoreClient
                 val list = argument as List<*>
                 // Unlike tasks 6 and 7, the list is passed before the client.
                 FirestoreClient.q(list, client)
             }
             9 -> {
                 val logger = target as TTAppEventLogger
                 val reason = argument as TTAppEventLogger.FlushReason
                 TTAppEventLogger.d(logger, reason)
             }
             10 -> {
                 val logger = target as TTAppEventLogger
                 val events = argument as List<*>

                 TTAppEventLogger.a(logger, events)
             }
             11 -> {
                 val completionSource = argument as CompletionSource

                 val store = FirebaseMessaging.k
                 val messaging = target as FirebaseMessaging
                 // Any Exception thrown while producing the result completes completionSource
                 // exceptionally instead of escaping run(); an Error is not caught.
                 try {
                     completionSource.setResult(messaging.a())
                 } catch (e: java.lang.Exception) {
                     completionSource.setException(e)
                 }

             }
             12 -> {
                 val supplier = target as ResultProvider
                 val completionSource = argument as CompletionSource
                 try {
                     // Same rule as the previous task: an Exception goes into completionSource,
                     // and an Error propagates.
                     completionSource.setResult(supplier.compute())
                 } catch (e: java.lang.Exception) {
                     completionSource.setException(e)
                 }
             }
             13 -> {
                 val context = target as ActivityContext
                 val callback = argument as BackCallback
                 ActivityContext.`_access$addObserverForBackInvoker`(context, callback)

             }
             15 -> {
                 val newData = argument as JobParameters
                 // JobScheduler expects the same JobParameters instance the service received when
                 // the job started, so the argument must be that object.
                 val s = target as JobInfoSchedulerService
                 // false tells JobScheduler that this job does not need to be rescheduled.
                 s.jobFinished(newData, false)
             }
             16 -> {
                 val provider = target as OptionalValueProvider
                 val delegate = argument as ValueProvider
                 // The delegate starts as EMPTY; any other value means a delegate was already
                 // provided, and the call throws without changing anything.
                 if (provider.delegate !== OptionalValueProvider.EMPTY) {
                     throw java.lang.IllegalStateException("provide() can be called only once.");
                 }
                 // Reading and nulling the handler and setting the delegate happen as one step
                 // under the provider's lock, so the handler is handed out at most once.
                 var handler : DeferredHandler?
                 synchronized(provider) {
                     handler = provider.handler
                     provider.handler = null
                     provider.delegate = delegate
                 }
                 // The handler runs after the lock is released, so its work does not block other
                 // threads that synchronize on the provider; a null handler here throws
                 // NullPointerException.
                 handler!!.handle(delegate)
             }
             17 -> {
                 val listener = target as ThumbClickListener
                 val provider = argument as ValueProvider
                 // While providedValues is null, values are not being collected yet, so the
                 // provider is queued in pendingProviders; otherwise its value is fetched and
                 // appended under the same lock.
                 synchronized(listener) {
                     if (listener.providedValues == null) {
                         listener.pendingProviders.add(provider)
                     } else {
                         // provider.get() runs while the listener's lock is held, so a slow
                         // provider delays every other thread that synchronizes on the listener.
                         listener.providedValues!!.add(provider.get())
                     }
                 }
             }
             18 -> {
                 val processor = target as WorkProcessor
                 val generationId = argument as GenerationalWorkId
                 // Every callback is notified while processor.lock is held, and each one receives
                 // false as the second argument.
                 synchronized(processor.lock) {

                     for (l in processor.outerCallbacks as ArrayList<ExecutionCallback>) {
                         l.onExecuted(generationId, false)

                     }

                 }
             }
             19 -> {
                 val config = target as ThreadConfig
                 // The priority and, when present, the StrictMode policy are applied to the
                 // current thread before r runs, and they are not restored afterwards.
                 Process.setThreadPriority(config.priority)
                 // A null policy leaves the thread's current StrictMode policy in place.
                 val method = config.threadPolicy
                 if (method != null) {
                     StrictMode.setThreadPolicy(method)
                 }
                 val r = argument as Runnable
                 // r runs synchronously on this thread, so this task ends only when r does, and
                 // any exception from r escapes run().
                 r.run()
             }
             20 -> {
                 val callable = target as Callable<*>
                 // The future is taken out of its tagged wrapper; the tag itself is not read.
                 val tagCompletionSource = (argument as TaggedWrapper).value as TaskFuture
                 try {
                     // The result or the Exception from call() completes the future; an Error
                     // propagates out of run().
                     tagCompletionSource.set(callable.call())
                 } catch (e: java.lang.Exception) {
                     tagCompletionSource.setException(e)
                 }
             }
             21 -> {
                 val run = target as LaunchTask
                 val r = run.launcher as G1_2


                 val token = argument as StartToken
                 r.x(token, 3)
             }
             22 -> {
                 val run = argument as Runnable
                 val dis = target as SerialTaskExecutor

                 // scheduleNext runs in finally, so a task that throws still lets the next queued
                 // task start; the exception still propagates out of run().
                 try {
                     run.run()
                 } finally {
                     dis.scheduleNext()
                 }
             }
             23 -> {
                 val path = argument as String
                 val controller = target as ReportController
                 // The path string names which flag is changed; this branch only ever sets it to
                 // false.
                 controller.setFlag(path, false)
             }
             24 -> {
                 // The crash reporter only carries the controller here; all state below is read
                 // from the controller.
                 val controller = (target as CrashReporter).controller
                 // The thread recorded with the event is the one running this task.
                 val t = Thread.currentThread()

                 // Wall-clock time is read once, before the session checks, and is converted to
                 // seconds only if the event is written.
                 val timestamp = System.currentTimeMillis()
                 // isTombstone only records whether the event is skipped: it starts false and
                 // becomes true only when the uncaught handler reports that it is handling an
                 // exception.
                 var isTombstone = false
                 val activeSession = controller.uncaughtHandler
                 // While the uncaught-exception handler is busy with an exception, the non-fatal
                 // event is dropped rather than written.
                 if (activeSession != null && activeSession.handlingException.get()) {
                     isTombstone = true
                 }
                 if (!isTombstone) {
                     // Events are stored with whole-second timestamps; for example 12345678 ms
                     // becomes 12345 s, and the remainder is discarded.
                     val timestampSeconds = timestamp / 1000
                     val sessionId = controller.currentSessionId()
                     // With no open session, the event is only logged as a warning and is not
                     // persisted.
                     if (sessionId == null) {

                         Log.w(
                             "FirebaseCrashlytics",
                             "Tried to write a non-fatal exception while no session was open.",
                             null
                         )
                   } else {
                         val writer = controller.sessionWriter
                         // The verbose message string is built even when verbose logging is off;
                         // only the Log.v call is gated.
                         val message = "Persisting non-fatal event for session $sessionId"
                         if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                             Log.v("FirebaseCrashlytics", message, null)
                         }
                         // The exception comes from argument, and the type "error" and the final
                         // false are the same on every call; a non-Exception argument throws
                         // ClassCastException here, after the logging above.
                         writer.persistEvent(argument as java.lang.Exception, t, sessionId, "error", timestampSeconds, false)
                     }
                 }
             }
             25 -> {
                 // Any List implementation works; an empty list notifies nobody.
                 val iter = target as List<UpdateListener>
                 for (listener in iter) {
                     // argument is cast inside the loop, so an empty listener list never checks
                     // its type.
                     listener.onUpdate((argument as UpdateEvent).payload)
                 }
             }
             26 -> {
                 // Both key and list may be null; the nullable casts pass null through to write.
                 val cacheKeyWrapper = target as CacheKey
                 (cacheKeyWrapper.writer as CacheWriter).write(cacheKeyWrapper.key as String?, argument as List<*>?)
             }
             27 -> {
                 val id = argument as UUID
                 // Cancellation takes the handle first and the id as text; UUID.toString gives the
                 // standard 36-character hyphenated form.
                 val q = target as WorkManagerHandle
                 // The work is cancelled by the string form of the UUID.
                 WorkCancellation.cancelById(q, id.toString())
             }
             28 -> {
                 // Each Pair holds a RequestCallback first and its RequestResult second; a pair of
                 // other types throws ClassCastException at that element, after the earlier
                 // callbacks have already run.
                 val updateCompletionMethod = target as ArrayList<Pair<*, *>>
                 val awl = argument as RequestBatch

                 // All pending request callbacks are completed before any token refresh in this
                 // batch is applied.
                 for (updateCompletion in updateCompletionMethod) {
                     (updateCompletion.first as RequestCallback).onCompleted(updateCompletion.second as RequestResult)
                 }


                 // Each RefreshState bundles the token being refreshed, the response object, a
                 // permissions-fetched flag with the three fetched permission sets, and the
                 // manager whose in-progress flag is cleared in finally.
                 for (runnable in awl.callbacks as ArrayList<RefreshState>) {
                     val info = runnable.token
                     val work = runnable.result
                     val isCancelled = runnable.permissionsFetched
                     val concurrentLinkedQueue = runnable.permissions
                     val subregionQueue = runnable.declinedPermissions
                     val holder = runnable.expiredPermissions
                     val task = runnable.manager
                     val atomicBoolean = task.refreshInProgress

                     // A null accessToken, a zero expiresAt, a null dataAccessExpirationTime or a
                     // null graphDomain in the response each mean the current token's value is
                     // reused below.
                     var source = work.accessToken as String?
                     var type = work.expiresAt
                     var msg = work.dataAccessExpirationTime as Long?
                     var dataPartialPath = work.graphDomain as String?
                     try {
                         // The shared holder is looked up inside try, so even a failing lookup
                         // still reaches the finally that clears the flag.
                         val wrapperUA = ReleasableTask.shared
                         val oldJob = wrapperUA.instance().currentToken
                         // With no current token there is nothing to merge into, and the refresh
                         // is dropped.
                         if (oldJob != null) {
                             // the refreshed token only replaces the current one when it belongs to the same user
                             val oldSid = wrapperUA.instance().currentToken?.userId
                             // A new token is built only when something changed: permissions were
                             // fetched, an access token came back, or an absolute expiry was
                             // given. A response with none of these leaves the current token
                             // untouched.
                             if (oldSid === info.userId && (isCancelled.get() || source != null || type != 0)) {

                                 // Expiry preference is absolute expiresAt in seconds, then
                                 // expiresIn seconds from now, then the current token's expiry;
                                 // for example expiresIn 3600 gives now plus 3,600,000 ms.
                                 val timestamp = if (work.expiresAt != 0) {
                                     // expiresAt counts seconds since the epoch; the 1000L factor
                                     // makes the product a Long, so 100 becomes 100,000 ms.
                                     Date(work.expiresAt * 1000L)
                                 } else if (work.expiresIn != 0) {
                                     Date(Date().time + work.expiresIn * 1000L)
                                 } else {
                                     info.expires
                                 }

                                 val token = if (source != null) {
                                     source
                                 } else {
                                     info.token
                                 }
                                 // The refreshed permission sets are used only when
                                 // permissionsFetched is set; otherwise the current token's sets
                                 // are kept.
                                 val interruptionLess = if (!isCancelled.get()) info.permissions else concurrentLinkedQueue
                                 val highImportance = if (!isCancelled.get()) info.declinedPermissions else subregionQueue
                                 val lowImportance = if (!isCancelled.get()) info.expiredPermissions else holder
                                 // The token source, application id and user id always come from
                                 // the current token; this refresh never changes them.
                                 val resumePeriodsQueue = info.source

                                 // dataAccessExpirationTime is in seconds; null keeps the current
                                 // token's value.
                                 val expiration = if(msg != null) Date(msg * 1000L) else info.dataAccessExpiration
                                 val montageID = if(dataPartialPath != null) dataPartialPath else info.graphDomain
                                 // Argument order matters here: the eighth value is the chosen
                                 // expiry, the ninth, Date(), is the current time, and the tenth
                                 // is the data-access expiry.
                                 var job = AuthToken(token, info.applicationId, info.userId, interruptionLess, highImportance, lowImportance, resumePeriodsQueue, timestamp, Date(), expiration, montageID)

                                 // The flag true is passed on every update from this branch, and
                                 // the holder is reached through ReleasableTask.shared.instance()
                                 // each time.
                                 wrapperUA.instance().setCurrentToken(job, true)

                             }
                         }
                     } finally {
                         // refreshInProgress is cleared in finally, so a refresh that throws or is
                         // skipped for another user still allows the next refresh.
                         atomicBoolean.set(false)

                     }
                 }
             }
             else -> {
                 // In the default branch, target must be a ReportSender and argument a
                 // CountDownLatch.
                 val task = target as ReportSender
                 try {
                     val transport = task.transport
                     val priority = DeliveryPriority.HIGHEST
                     // A context with HIGHEST priority is derived from the sender's transport
                     // context and handed to the shared uploader.
                     val context = (transport.transportContext as TransportTarget).withPriority(priority)
                     TransportRegistry.getInstance().uploader.upload(context, 1)
                 } catch (e: java.lang.Exception) {
                     // failures are ignored; the latch is released either way
                 }
                 (argument as CountDownLatch).countDown()
             }
         }

    }

}
