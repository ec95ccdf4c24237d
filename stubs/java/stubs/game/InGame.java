package stubs.game;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import network.sonoyuncu.launcher.soclient.SOClient;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// Stand-in for the calls the real game makes into the launcher once it runs (inside the game stand-in's jar).
// Only when the system property stubs.gameServer (host:port) is set; it works on its own thread and returns at once.
// It may use only the JDK, Netty, log4j, SOClient, LauncherHook and the game jar's own classes.
public class InGame {

	public static volatile Object hook;
	public static volatile GameClient client;
	public static volatile Channel channel;
	public static volatile String payload;
	public static final CountDownLatch done = new CountDownLatch(1);

	public static void start(String[] args) {
		final String server = System.getProperty("stubs.gameServer");
		if (server == null || server.isEmpty()) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connect(server);
				} catch (Throwable t) {
					LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", t);
				} finally {
					done.countDown();
				}
			}
		}, "InGame");
		thread.start();
	}

	private static void connect(String server) throws Exception {
		try {
			Class.forName("unnamed.ModuleBootstrap", true, SOClient.class.getClassLoader());
		} catch (Throwable t) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", t);
		}
		hook = GameClient.class.getClassLoader().loadClass("so.team.launcher.utils.LauncherHook").getConstructor(String.class).newInstance("50L4UNCH3R");
		client = new GameClient();

		int colon = server.lastIndexOf(':');
		String host = server.substring(0, colon);
		int port = Integer.parseInt(server.substring(colon + 1));
		final EventLoopGroup group = new NioEventLoopGroup(1);
		Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) {
				ch.pipeline().addLast("decoder", new GamePacket.Decoder());
				ch.pipeline().addLast("encoder", new GamePacket.Encoder());
			}
		});
		Channel ch;
		try {
			ch = bootstrap.connect(host, port).sync().channel();
		} catch (Exception e) {
			group.shutdownGracefully();
			throw e;
		}
		ch.closeFuture().addListener(f -> group.shutdownGracefully());
		channel = ch;

		client.network_snoopNetwork(ch);
		payload = client.network_createPayload();
		client.network_sendPacket(client.pluginMessage_clientSide_createPacket("SOLauncher", payload.getBytes(StandardCharsets.UTF_8)), ch);
	}

}
