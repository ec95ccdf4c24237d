package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The slides a SlideShowPanel shows. Copy-on-write, because the news loader adds entries while the
 * event thread paints them.
 */
public class SlideDeck<T> extends CopyOnWriteArrayList<T> {
	private static final long serialVersionUID = 1L;
}
