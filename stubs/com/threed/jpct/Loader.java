// Stands in for jPCT-AE's Loader (com.threed.jpct): reads Wavefront OBJ text into named Object3Ds.
// Its "serialized" loaders read that same OBJ text form, not jPCT's binary serialisation.
package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Loader {

	private Loader() {
	}

	/**
	 * One object per `o`/`g` name (faces before any name go to an unnamed one), named
	 * "&lt;name&gt;_jPCT&lt;id&gt;" as jPCT names loaded objects; objects without faces are left out.
	 * Positions are multiplied by scale. The material stream is ignored. Fails for a null or
	 * unreadable stream.
	 */
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
		if (obj == null) {
			throw new RuntimeException("Couldn't read the OBJ: no stream");
		}
		ArrayList<float[]> vs = new ArrayList<float[]>();
		ArrayList<float[]> vts = new ArrayList<float[]>();
		ArrayList<Object3D> objs = new ArrayList<Object3D>();
		Object3D cur = null;
		String curName = null;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(obj, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				String[] t = line.split("\\s+");
				if (t[0].equals("o") || t[0].equals("g")) {
					add(objs, cur, curName);
					cur = null;
					curName = t.length > 1 ? line.substring(1).trim() : null;
				} else if (t[0].equals("v")) {
					vs.add(new float[] {Float.parseFloat(t[1]) * scale, Float.parseFloat(t[2]) * scale, Float.parseFloat(t[3]) * scale});
				} else if (t[0].equals("vt")) {
					vts.add(new float[] {Float.parseFloat(t[1]), t.length > 2 ? Float.parseFloat(t[2]) : 0f});
				} else if (t[0].equals("f") && t.length >= 4) {
					if (cur == null) {
						cur = new Object3D(0);
					}
					// a polygon becomes a fan of triangles
					for (int i = 3; i < t.length; i++) {
						float[] a = corner(t[1], vs, vts), b = corner(t[i - 1], vs, vts), c = corner(t[i], vs, vts);
						cur.addTriangle(new SimpleVector(a[0], a[1], a[2]), a[3], a[4],
								new SimpleVector(b[0], b[1], b[2]), b[3], b[4],
								new SimpleVector(c[0], c[1], c[2]), c[3], c[4]);
					}
				}
			}
			r.close();
		} catch (IOException e) {
			throw new RuntimeException("Couldn't read the OBJ: " + e.getMessage());
		}
		add(objs, cur, curName);
		return objs.toArray(new Object3D[objs.size()]);
	}

	public static Object3D loadSerializedObject(InputStream is) {
		Object3D[] objs = loadSerializedObjectArray(is);
		if (objs.length == 0) {
			throw new RuntimeException("No object in the stream");
		}
		return objs[0];
	}

	public static Object3D[] loadSerializedObjectArray(InputStream is) {
		return loadOBJ(is, null, 1f);
	}

	private static void add(ArrayList<Object3D> objs, Object3D o, String name) {
		if (o != null) {
			if (name != null) {
				o.name = name + "_jPCT" + o.id;
			}
			objs.add(o);
		}
	}

	/** x, y, z, u, v of a face corner "v", "v/vt", "v//vn" or "v/vt/vn" (1-based indices). */
	private static float[] corner(String s, ArrayList<float[]> vs, ArrayList<float[]> vts) {
		String[] p = s.split("/");
		float[] v = vs.get(Integer.parseInt(p[0]) - 1);
		float u = 0f, w = 0f;
		if (p.length > 1 && p[1].length() > 0) {
			float[] vt = vts.get(Integer.parseInt(p[1]) - 1);
			u = vt[0];
			w = vt[1];
		}
		return new float[] {v[0], v[1], v[2], u, w};
	}
}
