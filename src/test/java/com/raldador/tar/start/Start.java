// The start command's entry: mvn -B test -Dtest=Start -Dscript="..." [-Dentry=TarActivity] [-Dout=DIR] [-Devery=N]
package com.raldador.tar.start;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.raldador.server.GameServer;

/**
 * Starts the app (the launcher activity, or -Dentry) and replays -Dscript with the Harness; the name
 * keeps it out of the normal test run. Screens go to -Dout (target/start). The stand-in server (ranking
 * and notices) runs on loopback while the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Harness.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() {
		GameServer server = null;
		try {
			server = new GameServer();
			server.start();
		} catch (IOException e) {
			System.out.println("[start] no stand-in server: " + e);
		}
		Harness h = new Harness(new File(System.getProperty("out", "target/start")), Integer.getInteger("every", 0));
		try {
			h.start(System.getProperty("entry"));
			h.run(System.getProperty("script", "wait 3000; shot"));
		} finally {
			h.stop();
			if (server != null) {
				server.stop();
			}
		}
	}
}
