/*
 * Defines the auth protocol's packet bodies and their byte layouts. Each class pairs an empty
 * constructor, which read then fills, with a full one for sending, and its read consumes fields in
 * exactly the order its write produces them. Strings and VarInts go through DataSerializer, and
 * byte arrays go through readBytes and writeBytes as a VarInt length followed by the raw bytes.
 * Fixed-size values go straight on the buffer. Request and Reply tie a client question to its
 * answer by a request id that each side writes first.
 */
package unnamed;

import unnamed.Codecs.DataSerializer;

// Packets of the launcher's auth protocol; ids are given by PacketRegistry.
public class AuthPackets {

	/** A client request whose answer carries the same request id. */
	public interface Request extends Codecs.Packet {
		/**
		 * No Request constructor takes the id, so it stays 0 until this is called, and write sends
		 * whatever value is set at that moment.
		 */
		void setRequestId(int requestId);
	}

	/** A server answer to a Request. */
	public interface Reply extends Codecs.Packet {
		/**
		 * Both replies here read this id as their first VarInt, ahead of any payload.
		 */
		int getRequestId();
	}

	/**
	 * Reads a VarInt length n, then exactly n raw bytes. For example, a length of 3 followed by
	 * three bytes yields a three-element array, and a length of 0 yields an empty one.
	 */
	static byte[] readBytes(DataSerializer serializer) {
		byte[] bytes = new byte[serializer.readVarInt()];
		serializer.getBuffer().readBytes(bytes);
		return bytes;
	}

	/**
	 * Inverse of readBytes. The array must not be null, since its length is read first.
	 */
	static void writeBytes(DataSerializer serializer, byte[] bytes) {
		serializer.writeVarInt(bytes.length);
		serializer.getBuffer().writeBytes(bytes);
	}

	// Client -> server, HANDSHAKE
	public static class Handshake implements Codecs.Packet {
		private int protocolVersion;
		private String host;
		private int port;

		public Handshake() {
		}

		public Handshake(int protocolVersion, String host, int port) {
			this.protocolVersion = protocolVersion;
			this.host = host;
			this.port = port;
		}

		@Override
		public void read(DataSerializer serializer) {
			// Field order is version, host, port. The port is two bytes read as unsigned, so 65535
			// comes back as 65535 rather than -1.
			this.protocolVersion = serializer.readVarInt();
			this.host = serializer.readString();
			this.port = serializer.getBuffer().readUnsignedShort();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeVarInt(this.protocolVersion);
			serializer.writeString(this.host);
			// Only the low 16 bits of the int fit in a short, so the port must be within 0..65535
			// to round-trip.
			serializer.getBuffer().writeShort(this.port);
		}
	}

	// Server -> client, HANDSHAKE: the server's RSA public key (X.509) and a verify token
	public static class EncryptionRequest implements Codecs.Packet {
		private byte[] publicKey;
		private byte[] verifyToken;

		public EncryptionRequest() {
		}

		public EncryptionRequest(byte[] publicKey, byte[] verifyToken) {
			this.publicKey = publicKey;
			this.verifyToken = verifyToken;
		}

		public byte[] getPublicKey() {
			return this.publicKey;
		}

		public byte[] getVerifyToken() {
			return this.verifyToken;
		}

		@Override
		public void read(DataSerializer serializer) {
			// Public key first, then token. EncryptionResponse uses the same two length-prefixed
			// arrays, so only the order tells the fields apart.
			this.publicKey = readBytes(serializer);
			this.verifyToken = readBytes(serializer);
		}

		@Override
		public void write(DataSerializer serializer) {
			writeBytes(serializer, this.publicKey);
			writeBytes(serializer, this.verifyToken);
		}
	}

	// Client -> server, HANDSHAKE: shared key and verify token, each RSA-encrypted
	public static class EncryptionResponse implements Codecs.Packet {
		private byte[] sharedKey;
		private byte[] verifyToken;

		public EncryptionResponse() {
		}

		public EncryptionResponse(byte[] sharedKey, byte[] verifyToken) {
			this.sharedKey = sharedKey;
			this.verifyToken = verifyToken;
		}

		public byte[] getSharedKey() {
			return this.sharedKey;
		}

		public byte[] getVerifyToken() {
			return this.verifyToken;
		}

		@Override
		public void read(DataSerializer serializer) {
			this.sharedKey = readBytes(serializer);
			this.verifyToken = readBytes(serializer);
		}

		@Override
		public void write(DataSerializer serializer) {
			writeBytes(serializer, this.sharedKey);
			writeBytes(serializer, this.verifyToken);
		}
	}

	// Client -> server, CONNECTED
	public static class Login implements Codecs.Packet {
		private String username;
		private String password;

		public Login() {
		}

		public Login(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public String getUsername() {
			return this.username;
		}

		public String getPassword() {
			return this.password;
		}

		@Override
		public void read(DataSerializer serializer) {
			this.username = serializer.readString();
			this.password = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeString(this.username);
			serializer.writeString(this.password);
		}
	}

	// Server -> client, CONNECTED
	public static class LoginResult implements Codecs.Packet {
		private boolean success;
		private String message;

		public LoginResult() {
		}

		public LoginResult(boolean success, String message) {
			this.success = success;
			this.message = message;
		}

		public boolean isSuccess() {
			return this.success;
		}

		public String getMessage() {
			return this.message;
		}

		@Override
		public void read(DataSerializer serializer) {
			// The success flag comes before the message, and write keeps that order.
			this.success = serializer.getBuffer().readBoolean();
			this.message = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.getBuffer().writeBoolean(this.success);
			serializer.writeString(this.message);
		}
	}

	// Server -> client, CONNECTED
	public static class Status implements Codecs.Packet {
		private String message;

		public Status() {
		}

		public Status(String message) {
			this.message = message;
		}

		public String getMessage() {
			return this.message;
		}

		@Override
		public void read(DataSerializer serializer) {
			this.message = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeString(this.message);
		}
	}

	// Server -> client, CONNECTED
	public static class Info implements Codecs.Packet {
		private String title;
		private String message;
		private String renew;

		public Info() {
		}

		public Info(String title, String message, String renew) {
			this.title = title;
			this.message = message;
			this.renew = renew;
		}

		public String getTitle() {
			return this.title;
		}

		public String getMessage() {
			return this.message;
		}

		public String getRenew() {
			return this.renew;
		}

		@Override
		public void read(DataSerializer serializer) {
			// Title, message, renew: the three strings must stay in the same order in read and
			// write.
			this.title = serializer.readString();
			this.message = serializer.readString();
			this.renew = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeString(this.title);
			serializer.writeString(this.message);
			serializer.writeString(this.renew);
		}
	}

	// Server -> client, CONNECTED
	public static class Notice implements Codecs.Packet {
		private String title;
		private String message;

		public Notice() {
		}

		public Notice(String title, String message) {
			this.title = title;
			this.message = message;
		}

		public String getTitle() {
			return this.title;
		}

		public String getMessage() {
			return this.message;
		}

		@Override
		public void read(DataSerializer serializer) {
			// Notice has the same layout as the first two fields of Info, so only the packet id
			// tells the two apart.
			this.title = serializer.readString();
			this.message = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeString(this.title);
			serializer.writeString(this.message);
		}
	}

	// Both directions, CONNECTED: the server sends it, the client answers with the same id
	public static class KeepAlive implements Codecs.Packet {
		private long id;

		public KeepAlive() {
		}

		public KeepAlive(long id) {
			this.id = id;
		}

		public long getId() {
			return this.id;
		}

		@Override
		public void read(DataSerializer serializer) {
			// The id is a fixed eight-byte long rather than a VarInt, so any long value, negative
			// ones included, round-trips unchanged.
			this.id = serializer.getBuffer().readLong();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.getBuffer().writeLong(this.id);
		}
	}

	// Client -> server, CONNECTED
	public static class UserDetailsRequest implements Request {
		private int requestId;
		private String username;

		public UserDetailsRequest() {
		}

		/**
		 * Leaves requestId at 0, so setRequestId has to run before write for the reply to carry a
		 * matching id.
		 */
		public UserDetailsRequest(String username) {
			this.username = username;
		}

		@Override
		public void setRequestId(int requestId) {
			this.requestId = requestId;
		}

		public int getRequestId() {
			return this.requestId;
		}

		public String getUsername() {
			return this.username;
		}

		@Override
		public void read(DataSerializer serializer) {
			// Request id comes first, as in every Request and Reply here, then the username.
			this.requestId = serializer.readVarInt();
			this.username = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeVarInt(this.requestId);
			serializer.writeString(this.username);
		}
	}

	// Server -> client, CONNECTED
	public static class UserDetailsResult implements Reply {
		private int requestId;
		private boolean success;
		private int errorCode;
		private String value;

		public UserDetailsResult() {
		}

		public UserDetailsResult(int requestId, boolean success, int errorCode, String value) {
			this.requestId = requestId;
			this.success = success;
			this.errorCode = errorCode;
			this.value = value;
		}

		@Override
		public int getRequestId() {
			return this.requestId;
		}

		public boolean isSuccess() {
			return this.success;
		}

		public int getErrorCode() {
			return this.errorCode;
		}

		public String getValue() {
			return this.value;
		}

		@Override
		public void read(DataSerializer serializer) {
			// Layout is request id, success flag, error code as a VarInt, then value. errorCode
			// and value are written even when success is true, so the reader never branches.
			this.requestId = serializer.readVarInt();
			this.success = serializer.getBuffer().readBoolean();
			this.errorCode = serializer.readVarInt();
			this.value = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeVarInt(this.requestId);
			serializer.getBuffer().writeBoolean(this.success);
			serializer.writeVarInt(this.errorCode);
			serializer.writeString(this.value);
		}
	}

	// Client -> server, CONNECTED
	public static class SessionRequest implements Request {
		private int requestId;

		public SessionRequest() {
		}

		@Override
		public void setRequestId(int requestId) {
			this.requestId = requestId;
		}

		public int getRequestId() {
			return this.requestId;
		}

		@Override
		public void read(DataSerializer serializer) {
			// The body is only the request id; there is no payload.
			this.requestId = serializer.readVarInt();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeVarInt(this.requestId);
		}
	}

	// Server -> client, CONNECTED: an empty session id means refused
	public static class SessionResult implements Reply {
		private int requestId;
		private String sessionId;

		public SessionResult() {
		}

		public SessionResult(int requestId, String sessionId) {
			this.requestId = requestId;
			this.sessionId = sessionId;
		}

		@Override
		public int getRequestId() {
			return this.requestId;
		}

		public String getSessionId() {
			return this.sessionId;
		}

		@Override
		public void read(DataSerializer serializer) {
			// Request id, then session id. An empty string is read back like any other, so
			// checking for a refusal is left to the caller.
			this.requestId = serializer.readVarInt();
			this.sessionId = serializer.readString();
		}

		@Override
		public void write(DataSerializer serializer) {
			serializer.writeVarInt(this.requestId);
			serializer.writeString(this.sessionId);
		}
	}

}
