/*
 * Builds a five-phase pipeline from one of two fixed phase lists chosen by an int mode. The phase
 * objects are created once in the static block and shared by every instance that uses the same
 * list.
 */
package app.engine;

import app.phases.NamedPhase;
import app.pipeline.PhasedPipeline;

public final class PipelinePhase extends PhasedPipeline {
    public static final NamedPhase BEFORE_DEFAULT;
    public static final NamedPhase STATE_DEFAULT;
    public static final NamedPhase TRANSFORM;
    public static final NamedPhase RENDER;
    public static final NamedPhase SEND;
    public static final NamedPhase BEFORE_ALT;
    public static final NamedPhase STATE_ALT;
    public static final NamedPhase MONITORING;
    public static final NamedPhase ENGINE;
    public static final NamedPhase RECEIVE;

    public final boolean enabled;
    public final int mode;

    /**
     * A mode of 1 picks Before, State, Monitoring, Engine, Receive; any other value, including 0
     * or negatives, picks Before, State, Transform, Render, Send. Both paths store the mode and
     * set enabled to true.
     */
    public PipelinePhase(int i) {
        super(i == 1 ? new NamedPhase[]{BEFORE_ALT, STATE_ALT, MONITORING, ENGINE, RECEIVE} : new NamedPhase[]{BEFORE_DEFAULT, STATE_DEFAULT, TRANSFORM, RENDER, SEND});
        if (i == 1) {
            this.mode = i;
            this.enabled = true;
            return;
        }
        this.mode = i;
        this.enabled = true;
    }

    /**
     * Both branches return the same field, and the constructor always sets it to true, so every
     * instance reports enabled.
     */
    @Override
    public final boolean isEnabled() {
        switch (this.mode) {
            case 0:
                return this.enabled;
            default:
                return this.enabled;
        }
    }

    static {
        // The two lists use separate NamedPhase objects even where the names match, so
        // BEFORE_DEFAULT and BEFORE_ALT are distinct instances. Each phase receives the same
        // second argument, 4.
        BEFORE_DEFAULT = new NamedPhase("Before", 4);
        STATE_DEFAULT = new NamedPhase("State", 4);
        TRANSFORM = new NamedPhase("Transform", 4);
        RENDER = new NamedPhase("Render", 4);
        SEND = new NamedPhase("Send", 4);
        BEFORE_ALT = new NamedPhase("Before", 4);
        STATE_ALT = new NamedPhase("State", 4);
        MONITORING = new NamedPhase("Monitoring", 4);
        ENGINE = new NamedPhase("Engine", 4);
        RECEIVE = new NamedPhase("Receive", 4);
    }
}
