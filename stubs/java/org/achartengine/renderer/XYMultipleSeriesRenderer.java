// A stand-in for the chart library org.achartengine, written here from its callers.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/** How each series of a chart is drawn, in the dataset's order. */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

	public synchronized void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public synchronized int getSeriesRendererCount() {
		return renderers.size();
	}

	public synchronized XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}
}
