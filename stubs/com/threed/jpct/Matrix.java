// Stands in for jPCT-AE's Matrix (com.threed.jpct): a 4x4 matrix of values, used here as a texture matrix.
package com.threed.jpct;

public class Matrix {

	private final float[][] m = new float[4][4];

	/** The identity. */
	public Matrix() {
		for (int i = 0; i < 4; i++) {
			m[i][i] = 1f;
		}
	}

	public void set(int row, int col, float value) {
		m[row][col] = value;
	}
}
