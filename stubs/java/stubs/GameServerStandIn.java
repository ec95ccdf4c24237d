package stubs;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.game.GamePacket;

// Stand-in for a game server: speaks GamePacket framing on 127.0.0.1, sends plugin messages on "SOLauncher"
// to every connected game and records what the games send back.
public class GameServerStandIn {

	private final EventLoopGroup group = new NioEventLoopGroup(1);
	private final ChannelGroup games = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
	private Channel serverChannel;

	private volatile String lastMystery;
	private volatile String lastMysteryAnswer;
	private volatile boolean lastMysteryCorrect;
	private volatile String lastPayload;

	public static GameServerStandIn start(int port) throws InterruptedException {
		GameServerStandIn server = new GameServerStandIn();
		server.bind(port);
		return server;
	}

	private void bind(int port) throws InterruptedException {
		ServerBootstrap bootstrap = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) {
				ch.pipeline().addLast("decoder", new GamePacket.Decoder());
				ch.pipeline().addLast("encoder", new GamePacket.Encoder());
				ch.pipeline().addLast("handler", new SimpleChannelInboundHandler<GamePacket>() {
					@Override
					public void channelActive(ChannelHandlerContext ctx) {
						games.add(ctx.channel());
					}

					@Override
					protected void channelRead0(ChannelHandlerContext ctx, GamePacket packet) {
						if (packet.id == GamePacket.SERVERBOUND_PLUGIN_MESSAGE) {
							onPluginMessage(packet.data);
						}
					}
				});
			}
		});
		try {
			this.serverChannel = bootstrap.bind("127.0.0.1", port).sync().channel();
		} catch (InterruptedException | RuntimeException e) {
			group.shutdownGracefully();
			throw e;
		}
	}

	public int getPort() {
		return ((InetSocketAddress) this.serverChannel.localAddress()).getPort();
	}

	public void stop() {
		this.games.close().awaitUninterruptibly();
		this.serverChannel.close().awaitUninterruptibly();
		this.group.shutdownGracefully().awaitUninterruptibly();
	}

	public void sendModuleAction(String module, String sender, String value) {
		send("LauncherAPI", "ModuleAction", "Do", module, sender, value);
	}

	public void sendMystery(String mystery) {
		this.lastMystery = mystery;
		send("LauncherAPI", "Mystery", "Send", mystery);
	}

	public String lastMysteryAnswer() {
		return this.lastMysteryAnswer;
	}

	public boolean lastMysteryCorrect() {
		return this.lastMysteryCorrect;
	}

	public String lastPayload() {
		return this.lastPayload;
	}

	private void send(String... values) {
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		for (String value : values) {
			out.writeUTF(value);
		}
		this.games.writeAndFlush(new GamePacket(GamePacket.CLIENTBOUND_PLUGIN_MESSAGE, "SOLauncher", out.toByteArray()));
	}

	// A mystery answer is "Launcher", "Mystery", "Solved", <answer> in writeUTF strings; anything else is the game's payload text.
	private void onPluginMessage(byte[] data) {
		String answer = readMysteryAnswer(data);
		if (answer == null) {
			this.lastPayload = new String(data, StandardCharsets.UTF_8);
			return;
		}
		this.lastMysteryCorrect = this.lastMystery != null && answer.equals(String.valueOf(solve(this.lastMystery)));
		this.lastMysteryAnswer = answer;
	}

	private static String readMysteryAnswer(byte[] data) {
		try {
			ByteArrayDataInput in = ByteStreams.newDataInput(data);
			if (in.readUTF().equals("Launcher") && in.readUTF().equals("Mystery") && in.readUTF().equals("Solved")) {
				return in.readUTF();
			}
		} catch (IllegalStateException e) {
			// not in that shape: the payload
		}
		return null;
	}

	// The server's own copy of the rule: the mystery is a sum of signed integers such as "12+30-5".
	private static long solve(String mystery) {
		long sum = 0;
		int start = 0;
		for (int i = 1; i < mystery.length(); i++) {
			char c = mystery.charAt(i);
			if (c == '+' || c == '-') {
				sum += Long.parseLong(mystery.substring(start, i));
				start = i;
			}
		}
		return sum + Long.parseLong(mystery.substring(start));
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		GameServerStandIn server = start(port);
		System.out.println("Oyun sunucusu 127.0.0.1:" + server.getPort() + " adresinde çalışıyor.");
	}

}
