/*
 * Receives an XActionEvent that carries its source object and command id.
 */
package a5game.common;

public interface XActionListener {
	void actionPerformed(XActionEvent event);
}
