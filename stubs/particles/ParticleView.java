// Stand-in for the onboarding screen's particle view (its library is not served): a few plain dots that
// drift upwards while it is resumed and stand still while paused.
package particles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ParticleView extends View {

    private static final int DOTS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int frame;

    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FFFFFF);
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float radius = 3 * getResources().getDisplayMetrics().density;
        for (int dot = 0; dot < DOTS; dot++) {
            float x = width * ((dot * 0.37f + 0.05f) % 1f);
            float y = height - (frame * (1 + dot % 3) + dot * height / DOTS) % height;
            canvas.drawCircle(x, y, radius, paint);
        }
        if (running) {
            frame++;
            postInvalidateOnAnimation();
        }
    }
}
