// Stand-in for the support library's EdgeEffectCompat (com.android.support:support-compat, whose resources clash with
// androidx core's in aapt 10): the members GraphView 4.2.2 calls, on the framework's EdgeEffect.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

public final class EdgeEffectCompat {
    private final EdgeEffect effect;

    public EdgeEffectCompat(Context context) {
        effect = new EdgeEffect(context);
    }

    public void setSize(int width, int height) {
        effect.setSize(width, height);
    }

    public boolean isFinished() {
        return effect.isFinished();
    }

    public boolean onPull(float deltaDistance) {
        effect.onPull(deltaDistance);
        return true;
    }

    public boolean onRelease() {
        effect.onRelease();
        return effect.isFinished();
    }

    public boolean draw(Canvas canvas) {
        return effect.draw(canvas);
    }
}
