package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

	private static Launcher launcher;
	private static LauncherFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		launcher = TestSession.start();
		frame = TestSession.frame();
	}

	@Test
	public void a_guestIsNotAvailable() throws Exception {
		final ClickableLabel guest = Ui.find(frame.getContentPane(), ClickableLabel.class);
		Ui.click(guest);
		assertTrue(Ui.answerDialog(true).contains("Bu özellik şu an için mevcut değil."));
	}

	@Test
	public void aa_keyboardFocusClearsFieldLabels() throws Exception {
		Ui.click(Ui.find(frame.getContentPane(), FlatButton.class));
		Ui.waitFor("login step 2", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frame.usernameField.isShowing();
			}
		});
		for (final JTextField field : new JTextField[] { frame.usernameField, frame.passwordField }) {
			// Keyboard focus arrives, from Tab or as step 2 opens.
			Ui.onEdt(new Runnable() {
				@Override
				public void run() {
					for (FocusListener l : field.getFocusListeners()) {
						l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
					}
				}
			});
			assertEquals("", field.getText());
		}
	}

	@Test
	public void ab_childrenOfAFieldBorderedPanelArePainted() throws Exception {
		final JPanel panel = new JPanel(null);
		panel.setBorder(frame.usernameField.getBorder());
		JPanel child = new JPanel();
		child.setBackground(Color.RED);
		child.setBounds(0, 0, 10, 10);
		panel.add(child);
		panel.setSize(20, 20);
		final BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				Graphics2D g = image.createGraphics();
				panel.paint(g);
				g.dispose();
			}
		});
		assertEquals(Color.RED.getRGB(), image.getRGB(5, 5));
	}

	@Test
	public void b_invalidNameIsRefusedBeforeConnecting() throws Exception {
		TestSession.enterCredentials("ab", "x", false);
		assertTrue(Ui.answerDialog(true).contains("Yazdığın kullanıcı adı geçersiz!"));
		assertFalse(auth().getAuthClient().isConnected());
		assertTrue(frame.usernameField.isShowing());
	}

	@Test
	public void c_wrongPasswordStaysOnStepTwoWithError() throws Exception {
		TestSession.enterCredentials(TestSession.USER, "yanlis", false);
		Ui.waitFor("error label", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frame.errorLabel.isShowing();
			}
		});
		assertEquals("* Hatalı kullanıcı adı ya da şifre.", frame.errorLabel.getText());
		assertTrue(frame.helpLink.isShowing());
		assertTrue(frame.usernameField.isShowing());
		assertTrue(frame.loginButton.isEnabled());
		assertEquals(null, launcher.getCredentials());
	}

	@Test
	public void d_loginWithRememberWritesFileThatStepTwoPrefills() throws Exception {
		TestSession.login(true);
		assertEquals(TestSession.USER, launcher.getCredentials().getUsername());
		assertEquals("1.8.9 Onerilen", frame.versionLabel.getText());
		assertEquals(TestSession.USER, launcher.getProfile().getNick());
		assertTrue(auth().getAuthClient().isConnected());
		assertTrue(membershipFile().exists());

		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				frame.showLoginScreen();
				frame.showLoginStep(1);
				frame.usernameField.setText("");
				frame.passwordField.setText("");
				frame.rememberCheck.setSelected(false);
			}
		});
		Ui.click(Ui.find(frame.getContentPane(), FlatButton.class));
		Ui.waitFor("prefilled step 2", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frame.usernameField.isShowing() && frame.rememberCheck.isChecked();
			}
		});
		assertEquals(TestSession.USER, frame.usernameField.getText());
		assertEquals(TestSession.PASSWORD, new String(frame.passwordField.getPassword()));
	}

	@Test
	public void e_loginWithoutRememberDeletesMembershipFile() throws Exception {
		final LauncherActionHandler handler = (LauncherActionHandler) LauncherFrame.getListener(frame);
		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				handler.completeAccountLogin(frame, TestSession.USER, TestSession.PASSWORD, false);
			}
		});
		assertFalse(membershipFile().exists());
		assertTrue(frame.playButton.isShowing());
	}

	@Test
	public void f_unknownAuthPacketIsDroppedAndTheNextIsRead() throws Exception {
		AuthClient client = new AuthClient(null, "127.0.0.1", 0);
		ClientSession session = new ClientSession(client, "127.0.0.1", 0);
		session.getConnection().setState(PacketRegistry.State.CONNECTED);
		Field field = AuthClient.class.getDeclaredField("session");
		field.setAccessible(true);
		field.set(client, session);
		EmbeddedChannel channel = new EmbeddedChannel(Codecs.createCodec(client));
		channel.writeInbound(Unpooled.buffer().writeByte(99).writeLong(1));
		channel.writeInbound(Unpooled.buffer().writeByte(PacketRegistry.getPacketId(PacketRegistry.State.CONNECTED, AuthPackets.KeepAlive.class, true)).writeLong(7));
		assertEquals(7, ((AuthPackets.KeepAlive) channel.readInbound()).getId());
	}

	private static File membershipFile() {
		return new File(TestSession.baseDir(), "sonoyuncu-membership.json");
	}

	private static SOAuthModule auth() {
		return (SOAuthModule) launcher.getModuleManager().getModule("SOAuthModule");
	}

}
