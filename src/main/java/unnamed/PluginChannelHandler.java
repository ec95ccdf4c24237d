/*
 * Checks each inbound message with the interceptor's PacketCodec. A plugin message on a registered
 * channel tag is handed, with its bytes, to PluginMessageModule if that module is enabled, then
 * released and not passed on, so the game never sees it. Everything else continues down the
 * pipeline, including all traffic while the interceptor is unavailable. sendPluginMessage builds a
 * packet through the game's class loader and sends it through the interceptor.
 */
package unnamed;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import java.util.HashSet;
import java.util.Set;

// Netty handler on the game's channel: plugin messages on a registered channel go to PluginMessageModule, the rest passes on.
public class PluginChannelHandler extends ChannelDuplexHandler {

	private MinecraftNetworkModule module;
	private ClassLoader classLoader;
	private PacketInterceptor interceptor;
	private Set<String> channels = new HashSet<String>();

	public PluginChannelHandler(MinecraftNetworkModule module, ClassLoader classLoader, PacketInterceptor interceptor) {
		this.module = module;
		this.classLoader = classLoader;
		this.interceptor = interceptor;
	}

	/**
	 * Until this runs the channel set is empty, and every message passes through.
	 */
	public void registerDefaultChannels() {
		this.channels.add("SOLauncher");
		this.channels.add("SOLauncherBNG");
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (this.interceptor.isAvailable()) {
			PacketCodec codec = this.interceptor.getPluginHandler();
			if (codec.isPluginMessage(msg)) {
				String tag = codec.getChannelTag(msg);
				if (tag != null && this.channels.contains(tag)) {
					byte[] data = codec.getMessageBytes(msg);
					Module pluginModule = this.module.getContext().getModuleManager().getModule("PluginMessageModule");
					if (pluginModule instanceof PluginMessageModule && pluginModule.isEnabled()) {
						((PluginMessageModule) pluginModule).handlePluginMessage(this, ctx.channel(), tag, data);
					}
					// Released even when no enabled module took it, so a message on a registered
					// channel is always dropped here.
					this.interceptor.release(msg);
					return;
				}
			}
		}
		ctx.fireChannelRead(msg);
	}

	public void sendPluginMessage(String channelTag, byte[] data, Channel channel) {
		Object packet = this.interceptor.getPluginHandler().createPacket(this.classLoader, channelTag, data);
		this.interceptor.sendPacket(packet, channel, false);
	}

}
