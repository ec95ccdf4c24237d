/*
 * Module that answers plugin-channel messages from hosts the launcher's server verifier accepts.
 * handlePluginMessage reads a sequence of UTF strings from the payload: a target that must be
 * LauncherAPI, then a type. A ModuleAction passes a sender and value to another enabled module
 * looked up by name; a Mystery request goes to MysterySolver, and the solution is sent back on the
 * same channel, encoded by buildPayload. onEnable and onDisable flip the flag that isEnabled
 * reports.
 */
package unnamed;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class PluginMessageModule extends Module {

	private boolean enabled = false;
	
	public PluginMessageModule() {
	}

	@Override
	public void onEnable() {
		this.enabled = true;
	}

	@Override
	public void onDisable() {
		this.enabled = false;
	}

	@Override
	public String getModuleName() {
		return "PluginMessageModule";
	}

	@Override
	public ModuleRunType getRunType() {
		return ModuleRunType.SYNCHRONIZED_EXECUTOR;
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public void handleModuleMessage(String sender, String value) {
		
	}
	
	public void handlePluginMessage(PluginChannelHandler channelHandler, Channel channel, String channelName, byte[] value) {
		try {
			// Nothing is processed while the launcher or its server verifier is absent, and
			// messages from a host the verifier rejects are dropped before the payload is read.
			if (this.getContext().getLauncher() != null && this.getContext().getLauncher().getServerVerifier() != null) {
				if (!this.getContext().getLauncher().getServerVerifier().isSecuredMinecraftServer(PluginMessageModule.getRemoteHost(channel))) {
					return;
				}
				if (channelName.equalsIgnoreCase("SOLauncherBNG") || channelName.equalsIgnoreCase("SOLauncher")) {
					if (channelName.equalsIgnoreCase("SOLauncherBNG") || channelName.equalsIgnoreCase("SOLauncher")) {
						// readUTF reads a two-byte length followed by modified UTF-8, the same
						// format buildPayload writes; a payload that ends early throws, and the
						// outer catch logs it.
						ByteArrayDataInput data = ByteStreams.newDataInput(value);
						String requestedFor = data.readUTF();
						if (!requestedFor.equalsIgnoreCase("LauncherAPI")) {
							return;
						}
						String type = data.readUTF();
						if (type.equals("ModuleAction")) {
							String doStr = data.readUTF();
							if (doStr.equalsIgnoreCase("Do")) {
								String moduleName = data.readUTF();
								String sender = data.readUTF();
								String messageValue = data.readUTF();
								if (moduleName != null && sender != null && messageValue != null) {
									Module module = this.getContext().getModuleManager().getModule(moduleName);
									if (module != null && module.isEnabled()) {
										module.handleModuleMessage(sender, messageValue);
									}
								}
							}
						} else if (type.equals("Mystery")) {
							String mysteryType = data.readUTF();
							if (mysteryType.equalsIgnoreCase("Send")) {
								String mysteryMessage = data.readUTF();
								MysterySolver mystery = new MysterySolver(mysteryMessage);
								if (mysteryMessage != null && mystery != null) {
									// Reply layout, each part a UTF string: "Launcher", "Mystery",
									// "Solved", then the solution as text.
									channelHandler.sendPluginMessage(channelName, this.buildPayload("Launcher", "Mystery", "Solved", 
											"" + mystery.getSolution()), channel);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
	
	/**
	 * Writes the sender, then each value in order, as length-prefixed UTF strings; with no values
	 * the payload holds only the sender.
	 */
	private byte[] buildPayload(String sender, String... values) {
		ByteArrayDataOutput dataOutput = ByteStreams.newDataOutput();
		dataOutput.writeUTF(sender);
		for (int i = 0; i < values.length; i++) {
			dataOutput.writeUTF(values[i]);
		}
		return dataOutput.toByteArray();
	}
	
	/**
	 * Returns the host string of an inet remote address without a reverse lookup, or "NULL" for a
	 * missing channel or a non-inet address.
	 */
	public static String getRemoteHost(Channel channel) {
		if (channel == null) {
			return "NULL";
		}
		SocketAddress socketAddress = channel.remoteAddress();
		if (socketAddress == null || !(socketAddress instanceof InetSocketAddress)) {
			return "NULL";
		}
		return ((InetSocketAddress) socketAddress).getHostString();
	}
}
