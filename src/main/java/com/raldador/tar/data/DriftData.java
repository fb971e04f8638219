/*
 * A drift segment of the track between start and end, with a flag for its side. It can be built
 * from values, copied from another segment, or read from an XD record, and segments are ordered by
 * start.
 */
package com.raldador.tar.data;

public class DriftData implements Comparable<DriftData>{

	/**
	 * -1 marks an unset bound; reset puts this value back.
	 */
	float start = -1;
	float end = -1;
	boolean isLeft = false;

	public void reset() {
		start = -1;
		end = -1;
		isLeft = false;
	}

	public float getEnd() {
		return end;
	}

	public float getStart() {
		return start;
	}

	public boolean isLeft() {
		return isLeft;
	}

	@Override
	public int compareTo(DriftData another) {
		// Orders by start, ascending: a larger start returns 1 and every other case returns -1.
		return start - another.start > 0 ? 1 : -1;
	}

	public void setEnd(float end) {
		this.end = end;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public void setStart(float start) {
		this.start = start;
	}

	public DriftData(float start, float end) {
		this.start = start;
		this.end = end;
		this.isLeft = false;
	}

	public DriftData(float start, float end, boolean isLeft) {
		this.start = start;
		this.end = end;
		this.isLeft = isLeft;
	}

	public DriftData(XDReader reader) {
		// The first int of the record is read and thrown away so the following reads line up with
		// the fields.
		reader.readInt();
		start = reader.readFloat();
		end = reader.readFloat();
		// Any positive int means left; zero or a negative value gives false.
		isLeft = reader.readInt() > 0;
	}

	public DriftData() {
	}

	/**
	 * Copies the three primitive fields, so later changes to either object do not affect the
	 * other.
	 */
	public DriftData(DriftData data) {
		this.start = data.start;
		this.end = data.end;
		this.isLeft = data.isLeft;
	}

	@Override
	public String toString() {
		return "{" + "start:" + start + ", " + "end:" + end + ", " + "isLeft:"
				+ isLeft + "}";
	}
}
