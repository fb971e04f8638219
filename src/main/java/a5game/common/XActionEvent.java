package a5game.common;

/**
 * An action: the object that raised it (a button, a layer) and its command id.
 */
public class XActionEvent {
	private Object source;
	private int id;

	public XActionEvent(Object source, int id) {
		this.source = source;
		this.id = id;
	}

	/**
	 * The id is left at 0.
	 */
	public XActionEvent(Object source) {
		this.source = source;
	}

	/**
	 * The source is left null.
	 */
	public XActionEvent(int id) {
		this.id = id;
	}

	public Object getSource() {
		return source;
	}

	public int getId() {
		return id;
	}
}
