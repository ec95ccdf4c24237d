/*
 * Once the channel is active, this handler stores it and sends a handshake. The server's
 * encryption request is then answered with a fresh shared key and the verify token, both encrypted
 * under the server's public key. After that, the shared Connection is switched to the AES cipher
 * and the CONNECTED state, and the login is sent. Requests get increasing ids and a pending
 * future; a Reply with the same id completes that future, and a failed write or a closed channel
 * fails it. Keep-alives are echoed, and the remaining packet types reach the listener only when
 * one is set.
 */
package unnamed;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.io.IOException;
import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.SecretKey;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// Last handler of AuthClient's pipeline: runs the key exchange and login, and hands incoming packets to the listener.
public class ClientSession extends SimpleChannelInboundHandler<Codecs.Packet> {

	/**
	 * Sent as the first field of the handshake in channelActive.
	 */
	private static final int PROTOCOL_VERSION = 1;

	private final AuthClient client;
	private final String host;
	private final int port;
	/**
	 * One Connection per session; channelRead0 swaps its cipher and state, and the codecs read
	 * both for every packet, so they are volatile there.
	 */
	private final Connection connection = new Connection();
	/**
	 * Each pending future is removed exactly once, by whichever comes first: the matching Reply, a
	 * failed write, or channelInactive. Only the remover completes it.
	 */
	private final Map<Integer, CompletableFuture<Codecs.Packet>> replies = new ConcurrentHashMap<Integer, CompletableFuture<Codecs.Packet>>();
	/**
	 * incrementAndGet makes the first request id 1, then 2, and so on.
	 */
	private final AtomicInteger requestIds = new AtomicInteger();
	/**
	 * Null until channelActive runs on the event loop; volatile because isActive, disconnect and
	 * sendPacket may be called from other threads.
	 */
	private volatile Channel channel;

	public ClientSession(AuthClient client, String host, int port) {
		this.client = client;
		this.host = host;
		this.port = port;
	}

	public Connection getConnection() {
		return this.connection;
	}

	/**
	 * False before channelActive and again once the channel has closed.
	 */
	public boolean isActive() {
		return this.channel != null && this.channel.isActive();
	}

	/**
	 * Closing the channel leads to channelInactive, which fails every request still waiting for a
	 * reply.
	 */
	public void disconnect(String reason) {
		LogManager.getRootLogger().info("Giriş sunucusu bağlantısı kesiliyor: " + reason);
		if (this.channel != null) {
			this.channel.close();
		}
	}

	/**
	 * The default listener only logs a failed write; the caller is not told.
	 */
	public void sendPacket(Codecs.Packet packet) {
		this.sendPacket(packet, new ChannelFutureListener[] { new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				if (!future.isSuccess()) {
					LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", future.cause());
				}
			}
		} });
	}

	/**
	 * writeAndFlush is asynchronous, so the listeners run after the write finishes. The channel
	 * must already be set by channelActive.
	 */
	public void sendPacket(Codecs.Packet packet, ChannelFutureListener[] futureListeners) {
		this.channel.writeAndFlush(packet).addListeners(futureListeners);
	}

	/**
	 * Sends the request with a new request id; the future completes with the server's reply to
	 * it, or fails when sending fails or the connection closes.
	 */
	public CompletableFuture<Codecs.Packet> sendRequest(AuthPackets.Request request) {
		// For example, the third request in a session gets id 3.
		final int requestId = this.requestIds.incrementAndGet();
		final CompletableFuture<Codecs.Packet> reply = new CompletableFuture<Codecs.Packet>();
		// Registered before the write so that a reply arriving straight after the send finds its
		// future.
		this.replies.put(requestId, reply);
		// The id travels in the request so the server can echo it in its Reply, which channelRead0
		// uses to find the future.
		request.setRequestId(requestId);

		this.sendPacket(request, new ChannelFutureListener[] { new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				if (!future.isSuccess()) {
					// Dropping the entry means no future stays in the map for a request that never
					// left.
					ClientSession.this.replies.remove(requestId);
					reply.completeExceptionally(future.cause());
				}
			}
		} });
		return reply;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// Stored before the handshake below, because sendPacket writes through this field.
		this.channel = ctx.channel();
		super.channelActive(ctx);

		// The handshake carries the host and port this session was built with.
		this.sendPacket(new AuthPackets.Handshake(PROTOCOL_VERSION, this.host, this.port));
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// Every waiting caller gets an IOException instead of blocking until its own timeout. A
		// null from remove means a reply took that entry first.
		for (Integer requestId : this.replies.keySet()) {
			CompletableFuture<Codecs.Packet> reply = this.replies.remove(requestId);
			if (reply != null) {
				reply.completeExceptionally(new IOException("Bağlantı kapandı."));
			}
		}
		super.channelInactive(ctx);
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Codecs.Packet packet) throws Exception {
		AuthListener listener = this.client.getListener();

		// The order matters: the plain answer is sent, then the cipher and state are switched,
		// then the login is sent, so the login goes out encrypted.
		if (packet instanceof AuthPackets.EncryptionRequest) {
			AuthPackets.EncryptionRequest request = (AuthPackets.EncryptionRequest) packet;
			PublicKey publicKey = Codecs.Crypt.parsePublicKey(request.getPublicKey());
			SecretKey sharedKey = Codecs.Crypt.generateSharedKey();

			// Written before the cipher is on, so this answer still goes out in plain.
			this.sendPacket(new AuthPackets.EncryptionResponse(Codecs.Crypt.encrypt(publicKey, sharedKey.getEncoded()),
					Codecs.Crypt.encrypt(publicKey, request.getVerifyToken())));
			// From here on the codecs encrypt and decrypt with the shared key.
			this.connection.setEncryption(new Codecs.AESEncryption(sharedKey));
			// Later packets are looked up in the CONNECTED set of the packet registry.
			this.connection.setState(PacketRegistry.State.CONNECTED);

			if (listener != null) {
				listener.onConnected(this.client);
			}
			this.sendPacket(new AuthPackets.Login(this.client.getUsername(), this.client.getToken()));
		} else if (packet instanceof AuthPackets.KeepAlive) {
			// The answer carries the same id as the server's keep-alive.
			this.sendPacket(new AuthPackets.KeepAlive(((AuthPackets.KeepAlive) packet).getId()));
		} else if (packet instanceof AuthPackets.Reply) {
			// Replies are matched even when no listener is set; a reply whose id has no pending
			// future is dropped.
			CompletableFuture<Codecs.Packet> reply = this.replies.remove(((AuthPackets.Reply) packet).getRequestId());
			if (reply != null) {
				reply.complete(packet);
			}
		} else if (listener == null) {
			return;
		} else if (packet instanceof AuthPackets.LoginResult) {
			AuthPackets.LoginResult result = (AuthPackets.LoginResult) packet;
			listener.onLoginResult(this.client, result.isSuccess(), result.getMessage());
		} else if (packet instanceof AuthPackets.Status) {
			listener.onStatus(this.client, ((AuthPackets.Status) packet).getMessage());
		} else if (packet instanceof AuthPackets.Info) {
			AuthPackets.Info info = (AuthPackets.Info) packet;
			listener.onInfo(this.client, info.getTitle(), info.getMessage(), info.getRenew());
		} else if (packet instanceof AuthPackets.Notice) {
			AuthPackets.Notice notice = (AuthPackets.Notice) packet;
			listener.onNotice(this.client, notice.getTitle(), notice.getMessage());
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// The exception is logged and reported to the listener, then the channel is closed, which
		// in turn fails the pending requests.
		LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", cause);

		AuthListener listener = this.client.getListener();
		if (listener != null) {
			listener.onException(this.client, AuthListener.ExceptionType.CHANNEL_EXCEPTION, cause);
		}
		ctx.close();
	}

	// The state and cipher the codecs read for this connection.
	public static class Connection {

		private volatile PacketRegistry.State state;
		private volatile Codecs.AESEncryption encryption;

		public PacketRegistry.State getState() {
			return this.state;
		}

		public void setState(PacketRegistry.State state) {
			this.state = state;
		}

		public Codecs.AESEncryption getEncryption() {
			return this.encryption;
		}

		public void setEncryption(Codecs.AESEncryption encryption) {
			this.encryption = encryption;
		}
	}

}
