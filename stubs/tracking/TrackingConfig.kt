// Stand-in for the product-analytics tracker's configuration (the tracker SDK is not served).
package tracking

import capture.AutocaptureOpts

class TrackingConfig(val host: String) {
    var autocapture = false
    var debug = false
    var autocaptureOpts = AutocaptureOpts()
    var captureDeepLinks = false
    var sessionReplay = false
}
