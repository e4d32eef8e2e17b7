package lazylayout

/** The font helper that BaseClass installs once its provider authority is set. */
class FontBuilderConfig
