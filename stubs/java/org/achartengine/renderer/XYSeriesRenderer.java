// A stand-in for the chart library org.achartengine, written here from its callers.
package org.achartengine.renderer;

/** How one series is drawn. */
public class XYSeriesRenderer {

	private int color = 0xFF0000FF;
	private float lineWidth = 1;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
