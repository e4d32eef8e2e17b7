/*
 * Carries the generic type List of PlanPart subtypes at runtime, so Gson can read it from the
 * superclass.
 */
package app.export;

import com.google.gson.reflect.TypeToken;
import com.mineto.belrilia.measure.shapes.PlanPart;

import java.util.List;

public final class PlanPartListToken extends TypeToken<List<? extends PlanPart>> {
}
