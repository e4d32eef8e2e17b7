package activity

import androidx.activity.ComponentActivity

/** Base of the Compose screens, which supply their own ViewModel factory. */
abstract class HostActivity : ComponentActivity()
