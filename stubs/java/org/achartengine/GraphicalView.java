// A stand-in for the chart library org.achartengine, written here from its callers.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** A line chart: each series as a polyline, x over its own range, y from 0 to its highest value. */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Redraws; safe on any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - 1, h = getHeight() - 1;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			if (s < renderer.getSeriesRendererCount()) {
				XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
				paint.setColor(r.getColor());
				paint.setStrokeWidth(r.getLineWidth());
			}
			synchronized (series) {
				int n = series.getItemCount();
				if (n == 0) {
					continue;
				}
				double minX = series.getX(0), rangeX = Math.max(series.getX(n - 1) - minX, 1), maxY = 1;
				for (int i = 0; i < n; i++) {
					maxY = Math.max(maxY, series.getY(i));
				}
				float px = 0, py = 0;
				for (int i = 0; i < n; i++) {
					float x = (float) ((series.getX(i) - minX) / rangeX * w);
					float y = h - (float) (series.getY(i) / maxY * h);
					if (i > 0) {
						canvas.drawLine(px, py, x, y, paint);
					}
					px = x;
					py = y;
				}
			}
		}
	}
}
