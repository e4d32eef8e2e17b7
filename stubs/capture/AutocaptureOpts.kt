// Stand-in for the product-analytics tracker's autocapture options (the tracker SDK is not served).
package capture

class AutocaptureOpts {
    var disableSessionRecording = false
    var captureMetrics = false
    var captureLifecycleEvents = false
}
