package stubs.game;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.GenericFutureListener;

import network.sonoyuncu.launcher.soclient.SOClient;

// Stand-in for the game's SOClient subclass (inside the game stand-in's jar), over GamePacket.
public class GameClient extends SOClient {

	@Override
	public int network_getServerboundPacketID(Object packet) {
		return packet instanceof GamePacket ? ((GamePacket) packet).id : -1;
	}

	@Override
	public int network_getClientboundPacketID(Object packet) {
		return packet instanceof GamePacket ? ((GamePacket) packet).id : -1;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void network_sendPacket(Object packet, Channel channel, GenericFutureListener... futureListeners) {
		ChannelFuture future = channel.writeAndFlush(packet);
		if (futureListeners != null && futureListeners.length > 0) {
			future.addListeners(futureListeners);
		}
	}

	@Override
	public String pluginMessage_serverSide_getChannelTag(Object packet) {
		return ((GamePacket) packet).channel;
	}

	@Override
	public byte[] pluginMessage_serverSide_getMessage(Object packet) {
		return ((GamePacket) packet).data;
	}

	@Override
	public Object pluginMessage_clientSide_createPacket(String channelTag, byte[] message) {
		return new GamePacket(GamePacket.SERVERBOUND_PLUGIN_MESSAGE, channelTag, message);
	}

}
