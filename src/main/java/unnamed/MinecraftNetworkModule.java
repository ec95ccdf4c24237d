package unnamed;

import io.netty.channel.Channel;

import network.sonoyuncu.launcher.soclient.SOClient;

// Module the game reaches through SOClient: it puts the plugin-channel handler on the game's Netty channel.
public class MinecraftNetworkModule extends Module {

	private boolean enabled = false;
	private boolean shutdownRequested = false;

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
		return "MinecraftNetworkModule";
	}

	@Override
	public ModuleRunType getRunType() {
		return ModuleRunType.SYNCHRONIZED_EXECUTOR;
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Added last, so inbound it sees the packets after the game's decoder and outbound before its encoder.
	 */
	public void installPipelineHandlers(SOClient client, Channel channel) {
		SoClientInterceptor interceptor = new SoClientInterceptor(client);
		channel.pipeline().addLast("plugin_channel_handler", new ClientTransformerHook(this, client.getClass().getClassLoader(), interceptor));
	}

	public void requestShutdown() {
		this.shutdownRequested = true;
	}

	public boolean isShutdownRequested() {
		return this.shutdownRequested;
	}

}
