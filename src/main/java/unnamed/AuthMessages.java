/*
 * Defines GEJsonMessage as a Codecs.Packet whose read and write use the same field order.
 */
package unnamed;

import unnamed.Codecs.DataSerializer;

// Messages the launcher sends to the auth server once connected.
public class AuthMessages {

	// An event name, two plain arguments and a JSON body
	public static class GEJsonMessage implements Codecs.Packet {
		private String event;
		private String arg1;
		private String arg2;
		private String json;

		/**
		 * An empty instance for the receiving side; read fills in its fields.
		 */
		public GEJsonMessage() {
		}

		public GEJsonMessage(String event, String arg1, String arg2, String json) {
			this.event = event;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.json = json;
		}

		public String getEvent() {
			return this.event;
		}

		public String getJson() {
			return this.json;
		}

		@Override
		public void read(DataSerializer serializer) {
			// Must mirror write exactly: four strings in the order event, arg1, arg2, json.
			// Otherwise every later field would be read from the wrong bytes.
			this.event = serializer.readString();
			this.arg1 = serializer.readString();
			this.arg2 = serializer.readString();
			this.json = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeString(this.event);
			serializer.writeString(this.arg1);
			serializer.writeString(this.arg2);
			serializer.writeString(this.json);
		}
	}

}
