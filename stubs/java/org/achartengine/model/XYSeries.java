// A stand-in for the chart library org.achartengine, written here from its callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A line's points; synchronized, since a series is filled on one thread and drawn on another. */
public class XYSeries {

	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
