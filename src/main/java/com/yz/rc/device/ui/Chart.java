package com.yz.rc.device.ui;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The live power line of the single plug page: one point per reading.
 */
public class Chart {

	private XYMultipleSeriesDataset dataset;

	private XYMultipleSeriesRenderer renderer;

	private GraphicalView view;

	private double currPower;

	private XYSeries series;

	private int x;

	public Chart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, GraphicalView view,
			double currPower) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.view = view;
		this.currPower = currPower;
	}

	/** Adds the power series, starting at the current power. */
	public synchronized void setPowerChart() {
		series = new XYSeries("W");
		series.add(x, currPower);
		dataset.addSeries(series);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(0xFF1E88E5);
		r.setLineWidth(3);
		renderer.addSeriesRenderer(r);
	}

	/** Adds a reading and redraws; called on the STOMP thread. */
	public synchronized void setCurrPower(double power) {
		if (series == null) {
			return;
		}
		series.add(++x, power);
		view.repaint();
	}
}
