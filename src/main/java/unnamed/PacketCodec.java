package unnamed;

// What the plugin-channel handler needs to know about the game's packet objects (not Codecs.PacketCodec).
public abstract class PacketCodec {

	public abstract boolean isActive();

	public abstract boolean isPluginMessage(Object packet);

	public abstract String getChannelTag(Object pluginMessage);

	public abstract byte[] getMessageBytes(Object pluginMessage);

	public abstract boolean isServerboundPluginMessage(Object packet);

	public abstract Object createPacket(ClassLoader classLoader, String channelTag, byte[] data);

}
