/*
 * Stand-in for the TourGuide library (package tourguide.tourguide), which is not served here.
 * Sequence: tour steps played one after another by TourGuide.playInSequence / next. Only the
 * members the app calls.
 */
package tourguide.tourguide;

public class Sequence {

    public enum ContinueMethod { Overlay, OverlayListener }

    final TourGuide[] steps;
    final Overlay defaultOverlay;
    final Pointer defaultPointer;
    final ContinueMethod continueMethod;
    private int current;

    private Sequence(SequenceBuilder builder) {
        steps = builder.steps;
        defaultOverlay = builder.defaultOverlay;
        defaultPointer = builder.defaultPointer;
        continueMethod = builder.continueMethod;
    }

    TourGuide nextStep() {
        return current < steps.length ? steps[current++] : null;
    }

    public static class SequenceBuilder {

        private TourGuide[] steps = new TourGuide[0];
        private Overlay defaultOverlay;
        private Pointer defaultPointer;
        private ContinueMethod continueMethod = ContinueMethod.Overlay;

        public SequenceBuilder add(TourGuide... tourGuides) {
            steps = tourGuides;
            return this;
        }

        public SequenceBuilder setDefaultOverlay(Overlay overlay) {
            defaultOverlay = overlay;
            return this;
        }

        public SequenceBuilder setDefaultPointer(Pointer pointer) {
            defaultPointer = pointer;
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            this.continueMethod = continueMethod;
            return this;
        }

        /**
         * With OverlayListener, a step without an overlay takes the default one, and a step
         * overlay without a click listener takes the default overlay's listener.
         */
        public Sequence build() {
            if (continueMethod == ContinueMethod.OverlayListener && defaultOverlay != null) {
                for (TourGuide step : steps) {
                    if (step.overlay == null) {
                        step.overlay = defaultOverlay;
                    } else if (step.overlay.onClickListener == null) {
                        step.overlay.onClickListener = defaultOverlay.onClickListener;
                    }
                }
            }
            return new Sequence(this);
        }
    }
}
