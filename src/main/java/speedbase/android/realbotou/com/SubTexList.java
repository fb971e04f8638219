package speedbase.android.realbotou.com;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The scene texture atlas (map_ver 0/1). Text: the first line is the atlas image file, each
 * further line one sub-texture "u0 v0 u1 v1" (0..1), indexed from 0.
 */
public class SubTexList {
	public static class SubTex {
		public float u0, v0, u1, v1;
	}

	public String texFilename;
	private ArrayList<SubTex> subs = new ArrayList<SubTex>();

	public SubTexList(InputStream in) {
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			// An empty stream makes readLine return null and trim throw; the catch then leaves the
			// list empty.
			texFilename = r.readLine().trim();
			String line;
			while ((line = r.readLine()) != null) {
				String[] p = line.trim().split("\\s+");
				// Blank or short lines are skipped and take no index.
				if (p.length < 4) {
					continue;
				}
				SubTex t = new SubTex();
				t.u0 = Float.parseFloat(p[0]);
				t.v0 = Float.parseFloat(p[1]);
				t.u1 = Float.parseFloat(p[2]);
				t.v1 = Float.parseFloat(p[3]);
				subs.add(t);
			}
			r.close();
		} catch (Exception e) {
			D.log("bad SubTexList: " + e);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for an index past the parsed sub-textures.
	 */
	public SubTex get(int i) {
		return subs.get(i);
	}
}
