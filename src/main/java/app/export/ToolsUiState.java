/*
 * Immutable settings state holding one flag: whether the ring tutorial has been shown.
 */
package app.export;

public final class ToolsUiState {
    public final boolean isRingTutorialShown;

    public ToolsUiState(boolean isRingTutorialShown) {
        this.isRingTutorialShown = isRingTutorialShown;
    }

    /**
     * Equality rests only on the flag, and hashCode agrees with it, so two instances holding true
     * are equal and hash alike.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ToolsUiState)) return false;
        ToolsUiState toolsUiState = (ToolsUiState) obj;
        boolean bl = this.isRingTutorialShown;
        boolean bl2 = toolsUiState.isRingTutorialShown;
        return bl == bl2;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isRingTutorialShown);
    }

    @Override
    public final String toString() {
        return "ToolsUIState(isRingTutorialShown=" + this.isRingTutorialShown + ")";
    }
}
