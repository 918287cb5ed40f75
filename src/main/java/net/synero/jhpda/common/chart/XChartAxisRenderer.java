/*
 * Draws a line chart's X-axis labels, splitting any label that contains the "\n\r" separator into
 * two stacked lines. LineChartManager installs this renderer, and its setXAxis formatter produces
 * date and time parts joined by that separator.
 */
package net.synero.jhpda.common.chart;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XChartAxisRenderer extends XAxisRenderer {
    public XChartAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }


    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        String longstStr = mXAxis.getLongestLabel();
        // The label paint is copied so that shrinking the text size does not change the renderer's
        // shared paint.
        TextPaint textPaint = new TextPaint(mAxisLabelPaint);
        textPaint.setTextSize(mXAxis.getTextSize()/3);
        //将formattedLabel按\n\r分隔，获取字符串数组
        String[] labels = formattedLabel.split("\n\r");
        if(labels.length>1) {
            Utils.drawXAxisValue(c, labels[0], x, y, textPaint, anchor, angleDegrees);
            // The second line is drawn half the axis text size lower; with an axis size of 30 the
            // text is drawn at 10 and the second line sits 15 below the first.
            Utils.drawXAxisValue(c, labels[1], x, y+mXAxis.getTextSize()/2, textPaint, anchor, angleDegrees);
        } else {
            // Labels without the separator, including the empty labels setXAxis returns, are drawn
            // as a single line.
            Utils.drawXAxisValue(c, formattedLabel, x, y, textPaint, anchor, angleDegrees);
        }

    }
}
