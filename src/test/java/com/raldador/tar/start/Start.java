// The start command's entry: mvn -B test -Dtest=Start -Dscript="..." [-Dentry=TarActivity] [-Dout=DIR] [-Devery=N]
package com.raldador.tar.start;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (the launcher activity, or -Dentry) and replays -Dscript with the Harness; the name
 * keeps it out of the normal test run. Screens go to -Dout (target/start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Harness.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() {
		Harness h = new Harness(new File(System.getProperty("out", "target/start")), Integer.getInteger("every", 0));
		try {
			h.start(System.getProperty("entry"));
			h.run(System.getProperty("script", "wait 3000; shot"));
		} finally {
			h.stop();
		}
	}
}
