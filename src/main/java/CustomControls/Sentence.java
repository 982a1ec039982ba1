/*
 * Immutable pair of a number and a display line; the scrolling view reads only getName.
 */
package CustomControls;

/**
 * VerticalScrollTextView 滚动显示的一行文字。
 */
public class Sentence {
	private int index;
	private String name;

	public Sentence(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}
}
