/*
 * A marked point on the track with a distance, an offset and an id. It is built from values or an
 * XD record and ordered by distance.
 */
package com.raldador.tar.data;

public class MarkPoint implements Comparable<MarkPoint>{

	public float distance;
	public float offset;
	public int id;

	public MarkPoint() {
	}

	public MarkPoint(float distance, float offset, int id) {
		this.distance = distance;
		this.offset = offset;
		this.id = id;
	}
	
	public MarkPoint(XDReader reader) {
		// The first int of the record is read and thrown away.
		reader.readInt();
		id  = reader.readInt();
		distance = reader.readFloat();
		offset = reader.readFloat();
	}

	@Override
	public int compareTo(MarkPoint arg0) {
		// The same object, or the same id and distance, gives 0. Otherwise points sort by
		// ascending distance, so different ids at the same distance also compare as 0.
		if (this == arg0)
			return 0;
		else if(id == arg0.id && distance == arg0.distance)
		{
			return 0;
		}
		else
			return distance > arg0.distance ? 1
					: distance < arg0.distance ? -1 : 0; 
	}

	@Override
	public String toString() {
		return "MarkPoint [distance=" + distance + ", offset=" + offset
				+ ", id=" + id + "]";
	}
	
}
