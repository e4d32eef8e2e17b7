/*
 * Handles taps on settings rows by switching on an action code fixed at construction. Two codes
 * open dropdown pickers for the measurement unit and the refresh interval. Each picker reads the
 * current choice from the screen, marks it in its adapter, and hands the grid, the popup and the
 * screen to an item listener. The other codes start in-app screens, restore purchases, open legal
 * pages in a custom tab, go to the store listing or a share sheet, or compose a feedback email
 * with device details. Failed store, browser and mail launches are caught where the code wraps
 * them in try.
 */
package settings

import com.mineto.belrilia.ui.PromoCodeActivity
import androidx.browser.customtabs.CustomTabsIntent
import app.ruler.core.OneDimensionalBarcodeWriter
import app.graph.PaywallConfig
import app.events.ActionRunnable
import app.paywall.AnalyticsLogger
import app.ui.DurationAdapter
import app.ui.UnitAdapter
import app.tabs.DurationOptionListener
import app.tabs.UnitOptionListener
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListAdapter
import android.widget.PopupWindow
import android.widget.Toast
import com.adapty.Adapty
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.settings.AboutActivity
import com.mineto.belrilia.settings.SettingsActivity
import com.mineto.belrilia.R

/**
 * action picks the row behaviour: 0 to 9 each have a branch, and any other value sends the
 * feedback email. One listener serves the settings screen and the settings tab ([screen]).
 */
class SettingsClickListener(val screen: SettingsScreen, val action: Int) :
    View.OnClickListener {
    /**
     * This is read through screen.host on each access, so every branch uses whatever host the
     * screen has when the click happens.
     */
    private val activity get() = screen.host


    /**
     * The tapped view is never read; the outcome depends only on action.
     */
    override fun onClick(view: View?) {
        val context = activity
       when(this.action){
           /**
           units layer
            */
           0->{

               // The layout is inflated with no parent, so the popup created below supplies the
               // size rather than a container.
               val inflate =
                   activity
                       .layoutInflater.inflate(R.layout.units_popup, null as ViewGroup?)
               //units
               val gvUnits =
                   inflate
                       .findViewById<GridView>(R.id.optionsGrid)!!.also {
                           val gridView = it
                           // This is logged every time the unit picker opens, before the adapter
                           // is attached.
                           AnalyticsLogger.logScreenView("units_options")
                           //units
                           gridView.numColumns = 1
                           val unitAdapter: UnitAdapter =
                               UnitAdapter(
                                   activity
                               )
                           gridView.adapter = unitAdapter
                       }

               // The popup wraps its content and is not focusable. It is placed under the unit
               // anchor, shifted 50 px left and 100 px up, and the dimming call runs only after it
               // is showing.
               val popupWindow = PopupWindow(
                   inflate, ViewGroup.LayoutParams.WRAP_CONTENT,
                   ViewGroup.LayoutParams.WRAP_CONTENT, false
               ).apply {
                   this.showAsDropDown(screen.unitAnchor, -50, -100)
                   SettingsActivity.dimPopupBackground(this)
               }
               // The cast holds because the also block above assigned a UnitAdapter to this grid.
               val adapter: ListAdapter = gvUnits.adapter
               val selectedAdapter = adapter as UnitAdapter
               //startPosition
               PaywallConfig.revision = screen.selectedUnit.ordinal
               selectedAdapter.notifyDataSetChanged()
               // UnitOptionListener gets the adapter, the screen, the grid and the popup together
               // with the constant 1.
               gvUnits.setOnItemClickListener(
                   UnitOptionListener(
                       selectedAdapter,
                       screen,
                       gvUnits,
                       popupWindow,
                       1
                   )
               )
           }
           /**
           promoCode layer
            */
           1->{

               // The intent is built from the application context, but the launch goes through the
               // activity.
               activity.startActivity(Intent(activity.applicationContext, PromoCodeActivity::class.java))
           }
           /**
           restorePurchase layer
            */
           2->{

               // The outcome of the restore is passed to an ActionRunnable built with code 12 and
               // the screen.
               Adapty.restorePurchases(
                   ActionRunnable(12, screen)
               )
           }
           /**
           upgrade layer
            */
           3->{

               // Unlike the promo and about screens, this launch carries an extra that names where
               // it came from.
               val intent =
                   Intent(activity.applicationContext, SubscriptionActivity::class.java)
               intent.putExtra("source", "settings")
               activity.startActivity(intent)
           }
           /**
           duration layer
            */
           4->{

               val inflate =
                   activity.layoutInflater.inflate(R.layout.interval_popup, null as ViewGroup?)
               val gridView = inflate
                   .findViewById<GridView>(R.id.optionsGrid)
               val optionsGrid = gridView
               AnalyticsLogger.logScreenView("duration_options")

               optionsGrid!!.numColumns = 1

               // The intervals are in milliseconds, 10, 20, 30, 60 and 120 seconds, and they are
               // the only values this picker offers.
               val durationOptions = listOf(10000L, 20000L, 30000L, 60000L, 120000L)
               val durationAdapter = DurationAdapter(activity, durationOptions)
               optionsGrid.adapter = durationAdapter

               val popupWindow= PopupWindow(
                   inflate,
                   ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false
               )
               // indexOf gives -1 when the screen's interval is not one of the five options, and
               // that -1 then reaches both the adapter and the listener. For example, 30000 gives
               // 2.
               val indexOf = durationOptions.indexOf(screen.refreshIntervalMillis)

               // The offset is 80 px left, farther than the unit popup's 50, and 100 px up from
               // the duration anchor.
               popupWindow.showAsDropDown(screen.durationAnchor, -80, -100)
               SettingsActivity.dimPopupBackground(popupWindow)

               // This is the same object as optionsGrid, which was already dereferenced with !!
               // above, so this !! cannot fail here.
               val adapter: ListAdapter = gridView!!.adapter
               val selectedAdapter = adapter as DurationAdapter
               // The selection is set before the refresh, so the redraw shows the current interval
               // marked.
               selectedAdapter.selectedIndex = indexOf
               selectedAdapter.notifyDataSetChanged()

               // Unlike the unit listener, this one also receives the option list and the starting
               // index, which can be -1.
               gridView.setOnItemClickListener(
                   DurationOptionListener(
                       durationOptions,
                       screen,
                       gridView,
                       indexOf,
                       popupWindow,
                       1
                   )
               )
           }
           /**
           terms&Condition layer
            */
           5->{

               // A TITLE_VISIBILITY value of 1 asks the Custom Tabs browser to show the page
               // title. The extra is set before build().
               val customTabsBuilder = CustomTabsIntent.Builder()

               customTabsBuilder.setShowTitle(true)
               val build = customTabsBuilder.build()
               try {
                   // The intent is pinned to one browser package, so launchUrl targets only that
                   // browser; if it cannot be started, the exception is recorded and no page
                   // opens.
                   build.intent.setPackage("com.android.chrome")
                   build
                       .launchUrl(
                           context, Uri.parse("https://docs.example/Terms-of-Use-6784cbf714c9446ca76c3b28c3f7f82b?pvs=4")
                       )
               } catch (e: Exception)
               {
                   // The failure is only recorded; the user sees no message.
                   AnalyticsLogger.recordException(e)
               }
           }
           /**
           privacy layer
            */
           6->{

               // These are the same steps as the terms branch, pointed at the privacy page.
               val customTabsBuilder = CustomTabsIntent.Builder()

               customTabsBuilder.setShowTitle(true)
               val build = customTabsBuilder.build()
               try {
                   build.intent.setPackage("com.android.chrome")
                   build
                       .launchUrl(
                           context, Uri.parse("https://docs.example/Privacy-Policy-f6e12af9dd7f457c9244cc257b051197?pvs=4")
                       )
               } catch (e: Exception)
               {
                   AnalyticsLogger.recordException(e)
               }
           }
           /**
           about layer
            */
           7->{

               // The about screen opens with no extras.
               activity.startActivity(Intent(activity.applicationContext, AboutActivity::class.java))
           }
           /**
           rating layer
            */
           8->{

               // The app's own package id fills both the store-app link and the web link, so the
               // listing that opens is this app's.
               val packageName = activity
                   .packageName
               try {
                   activity
                       .startActivity(
                           Intent(
                               "android.intent.action.VIEW",
                               Uri.parse("market://details?id=$packageName")
                           )
                       )
               } catch (e: ActivityNotFoundException) {
                   // Without the store app, the store's web page.
                   activity
                       .startActivity(
                           Intent(
                               "android.intent.action.VIEW",
                               Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                           )
                       )
               }
               // This is logged once either launch returns without throwing.
               AnalyticsLogger.logAnalyticsEvent("rate_app", null)
           }
           /**
           share layer
            */
           9->{

               val packageName = activity
                   .packageName
               // The shared text is the web listing address, which opens on any device, not the
               // store-app scheme.
               val storeUrlPrefix = "https://play.google.com/store/apps/details?id="
               val storeUrl = "$storeUrlPrefix$packageName"
               val intent = Intent()
               intent.action = "android.intent.action.SEND"
               intent.putExtra("android.intent.extra.TEXT", storeUrl)
               // The text/plain type lets any app that accepts plain text receive the share.
               intent.type = "text/plain"
               activity.startActivity(intent)
               AnalyticsLogger.logAnalyticsEvent("shared_app", null)
           }
           /**
           email layer
            */
           else->{

               // The public fields of Build.VERSION_CODES are scanned to find a constant equal to
               // the running SDK level.
               val fields = Build.VERSION_CODES::class.java.fields
               var osVersion = ""

               kotlin.run loop@{
                   fields.forEach { field ->
                       field.name
                       // The value stays -1 when getInt throws, and -1 never equals SDK_INT, so a
                       // field that fails counts as a miss. The Any() receiver is ignored for
                       // static fields.
                       var fieldValue = -1
                       try {
                           fieldValue = field.getInt(Any())
                       } catch (e: IllegalArgumentException) {
                           AnalyticsLogger
                               .recordException(e)
                       } catch (e: IllegalAccessException) {
                           AnalyticsLogger
                               .recordException(e)
                       } catch (e: NullPointerException) {
                           AnalyticsLogger
                               .recordException(e)
                       }
                       // On SDK 34 with release 14 this gives "Android 14(sdk 34)". With no match,
                       // the last pass leaves "Android" plus the release with no sdk part.
                       if (fieldValue == Build.VERSION.SDK_INT) {
                           osVersion =
                               "Android " + Build.VERSION.RELEASE + "(sdk " + fieldValue + ")"
                           // The first matching field ends the loop, or later ones would overwrite it.
                           return@loop
                       } else {
                           osVersion = "Android " + Build.VERSION.RELEASE
                       }
                   }
               }

               val manufacturer = Build.MANUFACTURER
               val model = Build.MODEL
               // The country code is taken from the application context, not the activity.
               val country =
                   OneDimensionalBarcodeWriter.getCountryCode(
                       activity
                           .applicationContext
                   )
               // This is used as the email subject.
               val version = "Feedback | SmartRuler"
               val builder = StringBuilder()
               // Ten newlines leave room above the details block for the user to type the message.
               builder.append("\n\n\n\n\n\n\n\n\n\n--------------------------------------------\n")
               builder.append("Please do Not remove this while sending email.")
               builder.append("\n")
               builder.append("OS version : ")
               builder.append(osVersion)
               builder.append("\n")
               builder.append("Project : SmartRuler")
               builder.append("\n")
               builder
                   .append("Device Details : ")
               builder
                   .append(manufacturer)
               builder
                   .append(" ")
               builder
                   .append(model)
               builder
                   .append("\n")
               builder
                   .append("Country : ")
               builder
                   .append(country)
               builder.append("\n")
               builder
                   .append("--------------------------------------------")
               val text = builder.toString()
               // The message/rfc822 type limits the send to email apps.
               val emailIntent = Intent("android.intent.action.SEND")
               emailIntent.type = "message/rfc822"
               // The EMAIL extra expects a String array, so even a single recipient is wrapped in
               // arrayOf.
               emailIntent.putExtra("android.intent.extra.EMAIL", arrayOf("feedback@company.example"))

               emailIntent.putExtra("android.intent.extra.SUBJECT", version)
               emailIntent.putExtra("android.intent.extra.TEXT", text)
               // This pins the send to the Gmail app package, so other mail apps are never
               // offered.
               emailIntent.setPackage("com.google.android.gm")
               try {
                   activity
                       .startActivity(emailIntent)
               } catch (e: ActivityNotFoundException) {
                   //if user has no Gmail client, show a message
                   Toast.makeText(
                       activity.applicationContext,
                       activity
                           .getString(
                               R.string.no_gmail
                           ),
                       Toast.LENGTH_SHORT
                   ).show()
               }
           }
       }
    }
}
