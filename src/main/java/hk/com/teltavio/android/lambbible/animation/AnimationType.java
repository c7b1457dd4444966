/*
 * Kinds of animation row; AnimationHelper builds nothing for Rotate.
 */
package hk.com.teltavio.android.lambbible.animation;

public enum AnimationType {
    Alpha, Rotate, Translate, Scale, Frame
}
