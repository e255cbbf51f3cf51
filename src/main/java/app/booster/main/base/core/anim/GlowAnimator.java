package app.booster.main.base.core.anim;

import android.animation.ValueAnimator;

/**
 * The glow pulse behind the battery issue mark: its value runs from the low fraction up to 1 and
 * back. The repeat count is finite so the pulse ends instead of running for the page's lifetime.
 * Colour and radius are taken for the glow's drawing, which reads neither here.
 */
public class GlowAnimator extends ValueAnimator {
    private static final long PULSE_MS = 1500;
    private static final int PULSES = 20;

    public GlowAnimator(int color, int radius, float minFraction) {
        setFloatValues(minFraction, 1f, minFraction);
        setDuration(PULSE_MS);
        // The repeat count excludes the first run, so PULSES - 1 gives 20 pulses, about 30 seconds
        // at 1500 ms each.
        setRepeatCount(PULSES - 1);
    }
}
