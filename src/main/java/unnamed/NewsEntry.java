package unnamed;

import java.awt.Image;

/**
 * One news slide. The image may be null until it has loaded; the action may be null.
 */
public class NewsEntry {

	private volatile Image image;
	private final String topic;
	private final String description;
	private final Runnable action;

	public NewsEntry(Image image, String topic, String description, Runnable action) {
		this.image = image;
		this.topic = topic;
		this.description = description;
		this.action = action;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return this.image;
	}

	public String getTopic() {
		return this.topic;
	}

	public String getDescription() {
		return this.description;
	}

	public Runnable getAction() {
		return this.action;
	}
}
