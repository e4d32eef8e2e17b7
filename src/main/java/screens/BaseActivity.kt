package screens

import app.injection.ActivityComponentBase

/** The watermark screen's generated base, like the other screens' on the app's graph. */
abstract class BaseActivity : ActivityComponentBase(18)
