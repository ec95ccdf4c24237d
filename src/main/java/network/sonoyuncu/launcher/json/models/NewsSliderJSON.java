/*
 * Gson-bound list of news slides loaded by loadFrom. Callers read getSize and then fetch each
 * field of slide i through the index getters, since Slide itself stays private.
 */
package network.sonoyuncu.launcher.json.models;

import java.util.List;

import com.google.gson.annotations.Expose;

import unnamed.JsonDownloader;

// The news slides shown on the launcher's news panel.
public class NewsSliderJSON {

	@Expose
	private List<Slide> slides;

	public static NewsSliderJSON loadFrom(String url) {
		return JsonDownloader.fetch(url, NewsSliderJSON.class);
	}

	public int getSize() {
		if (this.slides == null) return 0;
		return this.slides.size();
	}

	/**
	 * Requires 0 <= index < getSize(), and the other index getters share this rule. With no slides
	 * list the call throws NullPointerException, and past the end it throws
	 * IndexOutOfBoundsException.
	 */
	public String getImageURLOf(int index) {
		return this.slides.get(index).image;
	}

	public String getImageSHA1Of(int index) {
		return this.slides.get(index).imageSha1;
	}

	public String getActionOf(int index) {
		return this.slides.get(index).action;
	}

	public String getTopicTextOf(int index) {
		return this.slides.get(index).topic;
	}

	public String getDescriptionTextOf(int index) {
		return this.slides.get(index).description;
	}

	private static class Slide {

		@Expose
		private String topic;
		@Expose
		private String description;
		@Expose
		private String image;
		@Expose
		private String imageSha1;
		@Expose
		private String action;
	}
}
