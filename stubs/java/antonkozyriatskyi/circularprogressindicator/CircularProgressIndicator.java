// Stands in for antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator (not served):
// a ring that fills with the progress and shows it as a percentage.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress, max = 100;
    private final RectF box = new RectF();

    /**
     * Only the base View attributes are read from attrs; ring colours, stroke width and text size
     * are fixed here, whereas the library takes them from its custom XML attributes.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(double current, double max) {
        this.max = max;
        progress = Math.max(0, Math.min(current, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = ring.getStrokeWidth();
        box.set(pad, pad, getWidth() - pad, getHeight() - pad);
        ring.setColor(Color.LTGRAY);
        canvas.drawArc(box, 0, 360, false, ring);
        ring.setColor(Color.rgb(26, 172, 26));
        canvas.drawArc(box, -90, (float) (max > 0 ? 360 * progress / max : 0), false, ring);
        canvas.drawText((int) (max > 0 ? 100 * progress / max : 0) + "%", getWidth() / 2f,
                getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
