/*
 * Constant names serve directly as getIdentifier's type argument, hence lowercase.
 */
package hk.com.teltavio.android.lambbible.animation;

public enum ResourceType {
    drawable, layout, values
}
