// Stand-in for MPAndroidChart's PieChart (not served by any reachable registry): a View that draws its
// slices, their labels and the centre text. Animation is not reproduced.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private boolean drawCenterText;
    private String centerText = "";
    private int entryLabelColor = Color.WHITE;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The description is kept but onDraw never draws it, whereas MPAndroidChart draws an enabled
     * chart description.
     */
    public Description getDescription() {
        return description;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (data == null || size == 0) {
            return;
        }
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 16);
        float start = -90;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            PieEntry entry = entries.get(i);
            float sweep = 360 * entry.getValue() / total;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            String text = usePercentValues ? Math.round(100 * entry.getValue() / total) + " %" : entry.getLabel() + " " + (int) entry.getValue();
            paint.setColor(entryLabelColor);
            canvas.drawText(text, oval.centerX() + (float) Math.cos(middle) * size / 3, oval.centerY() + (float) Math.sin(middle) * size / 3, paint);
            start += sweep;
        }
        // The white disc is drawn only when centre text is on, whereas MPAndroidChart draws its
        // hole by default whether or not centre text is shown.
        if (drawCenterText) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(oval.centerX(), oval.centerY(), size / 5, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(centerText, oval.centerX(), oval.centerY(), paint);
        }
    }
}
