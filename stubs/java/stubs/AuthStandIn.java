package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageCodec;
import io.netty.handler.codec.CorruptedFrameException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.AuthMessages.GEJsonMessage;
import unnamed.AuthPackets;
import unnamed.ClientSession;
import unnamed.Codecs;
import unnamed.PacketRegistry;

// Stand-in for the launcher's auth server: the launcher's own protocol (Codecs framing, RSA key exchange,
// AES/CFB8), names and passwords from stubs/data/users.json, the game key from stubs/data/game-key.txt.
public class AuthStandIn {

	private static final long KEEP_ALIVE_SECONDS = 10L;
	private static final int ERROR_UNKNOWN_USER = 1;

	private static volatile String lastJsonEvent;
	private static volatile String lastJsonData;
	private static volatile String lastSessionId;

	private final KeyPair keyPair;
	private final SecureRandom random = new SecureRandom();
	private final EventLoopGroup bossGroup = new NioEventLoopGroup(1);
	private final EventLoopGroup workerGroup = new NioEventLoopGroup();
	private Channel serverChannel;

	private AuthStandIn() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		this.keyPair = generator.generateKeyPair();
	}

	public static AuthStandIn start(int port) throws Exception {
		final AuthStandIn standIn = new AuthStandIn();
		standIn.serverChannel = new ServerBootstrap().group(standIn.bossGroup, standIn.workerGroup).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel channel) throws Exception {
						ClientSession.Connection connection = new ClientSession.Connection();
						connection.setState(PacketRegistry.State.HANDSHAKE);
						channel.pipeline().addLast("cryption", new ServerCrypter(connection));
						channel.pipeline().addLast("sizer", Codecs.createSizer());
						channel.pipeline().addLast("codec", new ServerCodec(connection));
						channel.pipeline().addLast("handler", standIn.new ServerSession(connection));
					}
				}).bind("127.0.0.1", port).syncUninterruptibly().channel();
		System.out.println("Giriş sunucusu stand-in'i 127.0.0.1:" + standIn.getPort() + " adresinde çalışıyor.");
		return standIn;
	}

	public int getPort() {
		return ((InetSocketAddress) this.serverChannel.localAddress()).getPort();
	}

	public void stop() {
		this.serverChannel.close().syncUninterruptibly();
		this.bossGroup.shutdownGracefully(0, 5, TimeUnit.SECONDS).syncUninterruptibly();
		this.workerGroup.shutdownGracefully(0, 5, TimeUnit.SECONDS).syncUninterruptibly();
	}

	/** The event of the last GEJsonMessage received, or null. */
	public static String lastJsonEvent() {
		return lastJsonEvent;
	}

	/** The JSON body of the last GEJsonMessage received, or null. */
	public static String lastJsonData() {
		return lastJsonData;
	}

	/** The last session id sent, or null. */
	public static String lastSessionId() {
		return lastSessionId;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 25570);
	}

	private static JsonObject findUser(String username) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get("stubs/data/users.json")), StandardCharsets.UTF_8);
		for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
			JsonObject user = element.getAsJsonObject();
			if (user.get("username").getAsString().equals(username)) {
				return user;
			}
		}
		return null;
	}

	private static String readGameKey() throws IOException {
		return new String(Files.readAllBytes(Paths.get("stubs/data/game-key.txt")), StandardCharsets.UTF_8).trim();
	}

	// One connection: key exchange, login, requests and keep-alive.
	private class ServerSession extends SimpleChannelInboundHandler<Codecs.Packet> {

		private final ClientSession.Connection connection;
		private byte[] verifyToken;
		private String username;
		private ScheduledFuture<?> keepAlive;

		ServerSession(ClientSession.Connection connection) {
			this.connection = connection;
		}

		@Override
		protected void channelRead0(final ChannelHandlerContext ctx, Codecs.Packet packet) throws Exception {
			if (packet instanceof AuthPackets.Handshake) {
				this.verifyToken = new byte[4];
				AuthStandIn.this.random.nextBytes(this.verifyToken);
				ctx.writeAndFlush(new AuthPackets.EncryptionRequest(AuthStandIn.this.keyPair.getPublic().getEncoded(), this.verifyToken));
			} else if (packet instanceof AuthPackets.EncryptionResponse) {
				AuthPackets.EncryptionResponse response = (AuthPackets.EncryptionResponse) packet;
				byte[] token = Codecs.Crypt.decrypt(AuthStandIn.this.keyPair.getPrivate(), response.getVerifyToken());
				if (!Arrays.equals(token, this.verifyToken)) {
					System.out.println("[auth] Doğrulama anahtarı uyuşmadı, bağlantı kapatılıyor.");
					ctx.close();
					return;
				}
				SecretKey sharedKey = Codecs.Crypt.decryptSharedKey(AuthStandIn.this.keyPair.getPrivate(), response.getSharedKey());
				this.connection.setEncryption(new Codecs.AESEncryption(sharedKey));
				this.connection.setState(PacketRegistry.State.CONNECTED);
				this.keepAlive = ctx.executor().scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						ctx.writeAndFlush(new AuthPackets.KeepAlive(System.currentTimeMillis()));
					}
				}, KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
			} else if (packet instanceof AuthPackets.Login) {
				AuthPackets.Login login = (AuthPackets.Login) packet;
				ctx.writeAndFlush(new AuthPackets.Status("Giriş bilgileri kontrol ediliyor..."));
				JsonObject user = findUser(login.getUsername());
				if (user != null && user.get("password").getAsString().equals(login.getPassword())) {
					this.username = login.getUsername();
					System.out.println("[auth] Giriş başarılı: " + this.username);
					ctx.writeAndFlush(new AuthPackets.LoginResult(true, "Giriş başarılı."));
				} else {
					System.out.println("[auth] Giriş başarısız: " + login.getUsername());
					ctx.writeAndFlush(new AuthPackets.LoginResult(false, "Hatalı kullanıcı adı ya da şifre.")).addListener(ChannelFutureListener.CLOSE);
				}
			} else if (packet instanceof AuthPackets.UserDetailsRequest) {
				AuthPackets.UserDetailsRequest request = (AuthPackets.UserDetailsRequest) packet;
				if (findUser(request.getUsername()) != null) {
					ctx.writeAndFlush(new AuthPackets.UserDetailsResult(request.getRequestId(), true, 0, readGameKey()));
				} else {
					ctx.writeAndFlush(new AuthPackets.UserDetailsResult(request.getRequestId(), false, ERROR_UNKNOWN_USER, ""));
				}
			} else if (packet instanceof AuthPackets.SessionRequest) {
				String sessionId = this.username != null ? UUID.randomUUID().toString().replace("-", "") : "";
				lastSessionId = sessionId;
				ctx.writeAndFlush(new AuthPackets.SessionResult(((AuthPackets.SessionRequest) packet).getRequestId(), sessionId));
			} else if (packet instanceof GEJsonMessage) {
				GEJsonMessage message = (GEJsonMessage) packet;
				System.out.println("[auth] JSON mesajı: " + message.getEvent() + " " + message.getJson());
				lastJsonData = message.getJson();
				lastJsonEvent = message.getEvent();
			}
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			if (this.keepAlive != null) {
				this.keepAlive.cancel(false);
			}
			super.channelInactive(ctx);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", cause);
			ctx.close();
		}
	}

	// Packet ids in the server's direction: clientbound ids out, serverbound ids in.
	private static class ServerCodec extends ByteToMessageCodec<Codecs.Packet> {

		private final ClientSession.Connection connection;

		ServerCodec(ClientSession.Connection connection) {
			this.connection = connection;
		}

		@Override
		protected void encode(ChannelHandlerContext ctx, Codecs.Packet packet, ByteBuf out) throws Exception {
			int packetId = PacketRegistry.getPacketId(this.connection.getState(), packet.getClass(), true);
			if (packetId < 0) {
				throw new IOException("Unknown packet (" + packet.getClass().getName() + ")");
			}
			Codecs.DataSerializer serializer = Codecs.createSerializer(out);
			serializer.writeVarInt(packetId);
			packet.write(serializer);
		}

		@Override
		protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
			Codecs.DataSerializer serializer = Codecs.createSerializer(in);
			int packetId = serializer.readVarInt();
			Codecs.Packet packet = (Codecs.Packet) PacketRegistry.createPacket(this.connection.getState(), packetId, false);
			if (packet == null) {
				throw new IOException("Unknown packet id " + packetId + " in " + this.connection.getState());
			}
			packet.read(serializer);
			out.add(packet);
		}
	}

	// AES/CFB8 once the connection has a cipher. Before that, incoming bytes go on one whole frame at
	// a time, so the cipher set by the key exchange applies to the frames right behind it.
	private static class ServerCrypter extends ByteToMessageCodec<ByteBuf> {

		private final ClientSession.Connection connection;

		ServerCrypter(ClientSession.Connection connection) {
			this.connection = connection;
		}

		@Override
		protected void encode(ChannelHandlerContext ctx, ByteBuf in, ByteBuf out) throws Exception {
			Codecs.AESEncryption encryption = this.connection.getEncryption();
			if (encryption == null) {
				out.writeBytes(in);
				return;
			}
			int length = in.readableBytes();
			byte[] plain = new byte[length];
			in.readBytes(plain);
			byte[] encrypted = new byte[encryption.getEncryptOutputSize(length)];
			out.writeBytes(encrypted, 0, encryption.encrypt(plain, 0, length, encrypted, 0));
		}

		@Override
		protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
			Codecs.AESEncryption encryption = this.connection.getEncryption();
			if (encryption != null) {
				int length = in.readableBytes();
				byte[] encrypted = new byte[length];
				in.readBytes(encrypted);
				byte[] plain = new byte[encryption.getDecryptOutputSize(length)];
				out.add(Unpooled.wrappedBuffer(plain, 0, encryption.decrypt(encrypted, 0, length, plain, 0)));
				return;
			}

			int start = in.readerIndex();
			int frameLength = 0;
			int lengthBytes = 0;
			while (true) {
				if (lengthBytes == in.readableBytes()) {
					return;
				}
				byte b = in.getByte(start + lengthBytes);
				frameLength |= (b & 0x7F) << (7 * lengthBytes);
				lengthBytes++;
				if ((b & 0x80) == 0) {
					break;
				}
				if (lengthBytes == 3) {
					throw new CorruptedFrameException("length is too long");
				}
			}
			if (in.readableBytes() < lengthBytes + frameLength) {
				return;
			}
			out.add(in.readRetainedSlice(lengthBytes + frameLength));
		}
	}

}
