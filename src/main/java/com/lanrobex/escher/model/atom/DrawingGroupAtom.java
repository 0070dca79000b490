package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;

/**
 * The drawing group (0xF006): the largest shape id, the numbers of shapes and drawings saved, and
 * for each id cluster the drawing that uses it and how many of its ids are used.
 */
public class DrawingGroupAtom extends EscherAtom {
	private int maxShapeId;
	private int numSaved;
	private int drawingCount;
	private ClusterEntry[] clusters = new ClusterEntry[0];

	public static class ClusterEntry {
		private final int drawingGroupId;
		private final int shapeIdsUsed;

		public ClusterEntry(int drawingGroupId, int shapeIdsUsed) {
			this.drawingGroupId = drawingGroupId;
			this.shapeIdsUsed = shapeIdsUsed;
		}

		public int getDrawingGroupId() {
			return drawingGroupId;
		}

		public int getShapeIdsUsed() {
			return shapeIdsUsed;
		}
	}

	public int getMaxShapeId() {
		return maxShapeId;
	}

	public void setMaxShapeId(int maxShapeId) {
		this.maxShapeId = maxShapeId;
	}

	/**
	 * The value after the largest shape id, the number of clusters plus one: not read, but made
	 * from the clusters.
	 */
	public int getUnused() {
		return clusters.length + 1;
	}

	public int getNumSaved() {
		return numSaved;
	}

	public void setNumSaved(int numSaved) {
		this.numSaved = numSaved;
	}

	public int getDrawingCount() {
		return drawingCount;
	}

	public void setDrawingCount(int drawingCount) {
		this.drawingCount = drawingCount;
	}

	public ClusterEntry[] getClusters() {
		return clusters;
	}

	public void setClusters(ClusterEntry[] clusters) {
		this.clusters = clusters;
	}
}
