package app.video;

import java.util.Arrays;
import java.util.List;

/**
 * The slideshow themes: each has the transitions it cycles through and the view that plays it
 * (1 = VideoPreviewView, 2 = VideoRecordView).
 */
public enum EffectType {
    Shine(1, new Transitions.Fade(), new Transitions.Zoom()),
    Slide(1, new Transitions.Slide(), new Transitions.Fade()),
    Whole3D_BT(2, new Transitions.Cube(), new Transitions.Slide());

    private final int value;
    private final List<Transitions.Transition> transitions;

    EffectType(int value, Transitions.Transition... transitions) {
        this.value = value;
        this.transitions = Arrays.asList(transitions);
    }

    public int getValue() {
        return value;
    }

    public List<Transitions.Transition> getTransitions() {
        return transitions;
    }
}
