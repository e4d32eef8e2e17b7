package paywall

import app.injection.ActivityComponentBase

/**
 * The paywall's generated Hilt base: its ViewModels come from the app's graph, as the other
 * screens' do through [ActivityComponentBase].
 */
abstract class BaseActivity : ActivityComponentBase(7)
