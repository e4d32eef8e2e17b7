package app.injection

import androidx.appcompat.app.AppCompatActivity

/** Base of the activities that take their ViewModels from the app's graph; [kind] names the screen. */
abstract class ActivityComponentBase(val kind: Int) : AppCompatActivity()
