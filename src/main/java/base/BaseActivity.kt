package base

import app.injection.ActivityComponentBase

/** The measure screen's generated base: its ViewModels come from the app's graph. */
abstract class BaseActivity(kind: Int) : ActivityComponentBase(kind)
