package app.level

import com.mineto.belrilia.tools.RingActivity

/** The ring sizer's seek bar listener: a drag hands the new progress to [activity]. */
class ProgressListener(val activity: RingActivity)
