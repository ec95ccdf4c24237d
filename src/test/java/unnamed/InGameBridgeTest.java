package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import network.sonoyuncu.launcher.soclient.SOClient;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.AuthStandIn;
import stubs.GameServerStandIn;

/** The calls the running game makes into the launcher: the launcher plays the game, whose in-game part joins the game server stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameBridgeTest {

	private static GameServerStandIn server;
	private static ClassLoader gameLoader;

	@BeforeClass
	public static void play() throws Exception {
		TestSession.start();
		server = TestSession.gameServer;
		InputStream in = new URL(TestSession.web.getBaseUrl() + "/files/updater.jar").openStream();
		Files.write(new File(TestSession.baseDir(), "updater.jar").toPath(), ByteStreams.toByteArray(in));
		in.close();
		TestSession.login();
		Ui.click(TestSession.frame().playButton);
		assertTrue(Ui.answerDialog(true).contains("Düşük Java sürümü"));
		Ui.waitFor("payload at the game server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.lastPayload() != null;
			}
		});
		gameLoader = Launcher.instance.getGameLauncherThread().getContextClassLoader();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void a_payloadCarriesGameFileSha1AndHardwareId() throws Exception {
		String payload = server.lastPayload();
		assertEquals(inGame("payload"), payload);
		assertTrue(payload, payload.startsWith("###"));
		JsonObject json = JsonParser.parseString(payload.substring(3)).getAsJsonObject();
		File bin = new File(TestSession.baseDir(), "versions/1.8.9/1.8.9.bin");
		assertEquals(com.google.common.io.Files.asByteSource(bin).hash(Hashing.sha1()).toString(), json.get("gameJarSha1").getAsString());
		assertEquals("sl", json.get("clientBrand").getAsString());
		String hardwareId = json.get("hardwareId").getAsString();
		assertFalse(hardwareId.isEmpty() || hardwareId.equals(HardwareIdentifier.unknownValue));
		assertFalse(json.get("token").getAsString().isEmpty());
	}

	@Test
	public void b_hookNeedsItsIdAndSessionIdComesFromAuth() throws Exception {
		Class<?> hook = gameLoader.loadClass("so.team.launcher.utils.LauncherHook");
		assertSame(so.team.launcher.utils.LauncherHook.class, hook);
		try {
			hook.getConstructor(String.class).newInstance("50L4UNCH3R-");
			fail("yanlış kimlik kabul edildi");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof IllegalAccessError);
		}
		String sessionId = client().lookForNewSessionID();
		assertEquals(AuthStandIn.lastSessionId(), sessionId);
		assertFalse(sessionId.isEmpty());
	}

	@Test
	public void c_moduleActionShowsTrayBalloonAndMysteryIsAnswered() throws Exception {
		server.sendModuleAction("SystemTrayModule", "info", "Sunucudan merhaba");
		Ui.waitFor("tray balloon", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w.getClass().getName().startsWith("sun.awt.X11.InfoWindow")) {
						return true;
					}
				}
				return false;
			}
		});
		server.sendMystery("12+30-5");
		Ui.waitFor("mystery answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.lastMysteryAnswer() != null;
			}
		});
		assertEquals("37", server.lastMysteryAnswer());
		assertTrue(server.lastMysteryCorrect());
	}

	@Test
	public void d_ordinaryHttpUrlLoadsThroughInjectedHandler() throws Exception {
		URL url = new URL(TestSession.web.getBaseUrl() + "/news.json");
		Field handler = URL.class.getDeclaredField("handler");
		handler.setAccessible(true);
		assertSame(HttpUrlHandlerModule.class, handler.get(url).getClass().getEnclosingClass());
		InputStream in = url.openStream();
		String news = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
		in.close();
		assertTrue(news, JsonParser.parseString(news).isJsonObject());
	}

	/** Last: closes the game's own channel, so only the channel through "localhost" hears the mystery. */
	@Test
	public void e_messageFromUnverifiedHostIsDropped() throws Exception {
		((Channel) inGame("channel")).close().sync();
		final CountDownLatch heard = new CountDownLatch(1);
		NioEventLoopGroup group = new NioEventLoopGroup(1);
		final ChannelHandler decoder = (ChannelHandler) gameLoader.loadClass("stubs.game.GamePacket$Decoder").getConstructor().newInstance();
		final ChannelHandler encoder = (ChannelHandler) gameLoader.loadClass("stubs.game.GamePacket$Encoder").getConstructor().newInstance();
		Channel ch = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel c) {
				c.pipeline().addLast(decoder, encoder, new ChannelInboundHandlerAdapter() {
					@Override
					public void channelRead(ChannelHandlerContext ctx, Object msg) {
						heard.countDown();
						ctx.fireChannelRead(msg);
					}
				});
			}
		}).connect("localhost", server.getPort()).sync().channel();
		try {
			assertEquals("localhost", PluginMessageModule.getRemoteHost(ch));
			String before = server.lastMysteryAnswer();
			client().network_snoopNetwork(ch);
			Ui.waitFor("mystery on the localhost channel", new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					server.sendMystery("1+1");
					return heard.await(500, TimeUnit.MILLISECONDS);
				}
			});
			Thread.sleep(1000);
			assertEquals(before, server.lastMysteryAnswer());
		} finally {
			ch.close().sync();
			group.shutdownGracefully();
		}
	}

	private static Object inGame(String field) throws Exception {
		return gameLoader.loadClass("stubs.game.InGame").getField(field).get(null);
	}

	private static SOClient client() throws Exception {
		return (SOClient) inGame("client");
	}

}
