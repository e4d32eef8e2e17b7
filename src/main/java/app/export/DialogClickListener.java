/*
 * Collects values from a flow and writes each one into a single field of the MeasureViewModel's UI
 * state. The kind given at construction decides which field and which type the value is cast to,
 * and a cast to the wrong type fails.
 */
package app.export;

import java.util.List;
import java.util.Set;
import app.common.ReferrerSource;
import app.continuation.ContinuationRef;
import app.flow.MutableValueFlow;
import app.flow.ValueCollector;
import app.ui.LengthUnit;

public final class DialogClickListener implements ValueCollector {
    /**
     * Selects the case in emit; 0 to 5 have their own case, and any other value falls through to
     * the list case.
     */
    public final int kind;
    public final MeasureViewModel viewModel;

    public DialogClickListener(MeasureViewModel measureViewModel, int i) {
        this.viewModel = measureViewModel;
        this.kind = i;
    }

    // Each kind writes the emitted value into a different field of the UI state,
    // retrying until the state update is applied without a concurrent change.
    @Override
    public final Object emit(Object obj, ContinuationRef continuation) {
        switch (this.kind) {
            case 0: {
                // The last argument of copy$default is a ten-bit mask where a set bit keeps that
                // field from the current state. 1019 is 1023 with only bit value 4 clear, so only
                // the third field takes boolValue and all others stay as they were.
                boolean boolValue = ((Boolean) obj).booleanValue();
                MutableValueFlow state = this.viewModel.uiState;
                Object value;
                // If another writer changes the state between getValue and compareAndSet, the swap
                // fails and the loop re-reads, so that concurrent change is not overwritten.
                do {
                    value = state.getValue();
                } while (!state.compareAndSet(value, MeasureUiState.copy$default((MeasureUiState) value, (LengthUnit) null, (Credits) null, boolValue, false, 0, false, (List) null, (String) null, (Set) null, 0, 1019)));
                return ReferrerSource.INSTANCE;
            }
            case 1: {
                boolean boolValue2 = ((Boolean) obj).booleanValue();
                MutableValueFlow state = this.viewModel.uiState;
                Object value;
                do {
                    value = state.getValue();
                } while (!state.compareAndSet(value, MeasureUiState.copy$default((MeasureUiState) value, (LengthUnit) null, (Credits) null, false, boolValue2, 0, false, (List) null, (String) null, (Set) null, 0, 1015)));
                return ReferrerSource.INSTANCE;
            }
            case 2: {
                // Mask 1007 clears bit value 16, so only the fifth field, the long, is replaced.
                long longValue = ((Number) obj).longValue();
                MutableValueFlow state = this.viewModel.uiState;
                Object value;
                do {
                    value = state.getValue();
                } while (!state.compareAndSet(value, MeasureUiState.copy$default((MeasureUiState) value, (LengthUnit) null, (Credits) null, false, false, longValue, false, (List) null, (String) null, (Set) null, 0, 1007)));
                return ReferrerSource.INSTANCE;
            }
            case 3: {
                // Mask 1022 clears only bit value 1, so the length unit in the first position is
                // replaced.
                LengthUnit lengthUnit = (LengthUnit) obj;
                MutableValueFlow state = this.viewModel.uiState;
                Object value;
                do {
                    value = state.getValue();
                } while (!state.compareAndSet(value, MeasureUiState.copy$default((MeasureUiState) value, lengthUnit, (Credits) null, false, false, 0, false, (List) null, (String) null, (Set) null, 0, 1022)));
                return ReferrerSource.INSTANCE;
            }
            case 4: {
                boolean boolValue3 = ((Boolean) obj).booleanValue();
                MutableValueFlow state = this.viewModel.uiState;
                Object value;
                do {
                    value = state.getValue();
                } while (!state.compareAndSet(value, MeasureUiState.copy$default((MeasureUiState) value, (LengthUnit) null, (Credits) null, false, false, 0, boolValue3, (List) null, (String) null, (Set) null, 0, 991)));
                return ReferrerSource.INSTANCE;
            }
            case 5: {
                // Mask 767 clears bit value 256, placing the set in the ninth field.
                Set set = (Set) obj;
                MutableValueFlow state = this.viewModel.uiState;
                Object value;
                do {
                    value = state.getValue();
                } while (!state.compareAndSet(value, MeasureUiState.copy$default((MeasureUiState) value, (LengthUnit) null, (Credits) null, false, false, 0, false, (List) null, (String) null, set, 0, 767)));
                return ReferrerSource.INSTANCE;
            }
            default: {
                // Mask 959 clears bit value 64, placing the list in the seventh field. Every case
                // returns the same ReferrerSource.INSTANCE once its update succeeds.
                List list = (List) obj;
                MutableValueFlow state = this.viewModel.uiState;
                Object value;
                do {
                    value = state.getValue();
                } while (!state.compareAndSet(value, MeasureUiState.copy$default((MeasureUiState) value, (LengthUnit) null, (Credits) null, false, false, 0, false, list, (String) null, (Set) null, 0, 959)));
                return ReferrerSource.INSTANCE;
            }
        }
    }
}
