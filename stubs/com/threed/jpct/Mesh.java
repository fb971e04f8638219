// Stands in for jPCT-AE's Mesh (com.threed.jpct): the triangles of an Object3D, shared by its clones.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.HashSet;

public class Mesh {

	/** Per triangle corner: x, y, z, u, v. */
	final ArrayList<float[]> corners = new ArrayList<float[]>();

	Mesh() {
	}

	int addTriangle(SimpleVector a, float ua, float va, SimpleVector b, float ub, float vb, SimpleVector c, float uc, float vc) {
		corners.add(new float[] {a.x, a.y, a.z, ua, va});
		corners.add(new float[] {b.x, b.y, b.z, ub, vb});
		corners.add(new float[] {c.x, c.y, c.z, uc, vc});
		return corners.size() / 3 - 1;
	}

	/**
	 * The average of the distinct vertex positions, or the origin for an empty mesh.
	 */
	SimpleVector center() {
		SimpleVector sum = new SimpleVector();
		HashSet<SimpleVector> seen = new HashSet<SimpleVector>();
		for (float[] c : corners) {
			SimpleVector p = new SimpleVector(c[0], c[1], c[2]);
			if (seen.add(p)) {
				sum.add(p);
			}
		}
		if (!seen.isEmpty()) {
			sum.scalarMul(1f / seen.size());
		}
		return sum;
	}

	/** Frees GPU-side memory in jPCT; nothing to do here. */
	public void compress() {
	}
}
