// Stands in for jPCT-AE's util.MemoryHelper (com.threed.jpct.util): compacting memory does nothing.
package com.threed.jpct.util;

public class MemoryHelper {

	private MemoryHelper() {
	}

	public static void compact() {
	}
}
