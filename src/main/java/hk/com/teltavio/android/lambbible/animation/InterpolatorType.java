/*
 * Four easing kinds: linear, accelerating, decelerating, or both in turn.
 */
package hk.com.teltavio.android.lambbible.animation;

public enum InterpolatorType {
    Linear, Accelerate, Decelerate, AccelerateDecelerate
}
