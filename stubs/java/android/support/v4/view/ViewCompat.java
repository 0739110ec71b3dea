// Stand-in for the support library's ViewCompat (com.android.support:support-compat, whose resources clash with
// androidx core's in aapt 10): the one call GraphView 4.2.2 makes.
package android.support.v4.view;

public final class ViewCompat {
    public static void postInvalidateOnAnimation(android.view.View view) {
        view.postInvalidateOnAnimation();
    }
}
