package stubs.game;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.StandardCharsets;
import java.util.List;

// Stand-in for the game's network packets (inside the game stand-in's jar): an id, a channel and bytes.
// Plugin messages are id 63 from the server and id 23 to the server. Frame: int length, int id,
// unsigned short channel length, channel (UTF-8), data.
public class GamePacket {

	public static final int CLIENTBOUND_PLUGIN_MESSAGE = 63;
	public static final int SERVERBOUND_PLUGIN_MESSAGE = 23;

	public final int id;
	public final String channel;
	public final byte[] data;

	public GamePacket(int id, String channel, byte[] data) {
		this.id = id;
		this.channel = channel == null ? "" : channel;
		this.data = data == null ? new byte[0] : data;
	}

	public static class Encoder extends MessageToByteEncoder<GamePacket> {
		@Override
		protected void encode(ChannelHandlerContext ctx, GamePacket packet, ByteBuf out) {
			byte[] channel = packet.channel.getBytes(StandardCharsets.UTF_8);
			out.writeInt(4 + 2 + channel.length + packet.data.length);
			out.writeInt(packet.id);
			out.writeShort(channel.length);
			out.writeBytes(channel);
			out.writeBytes(packet.data);
		}
	}

	public static class Decoder extends ByteToMessageDecoder {
		@Override
		protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
			if (in.readableBytes() < 4) {
				return;
			}
			in.markReaderIndex();
			int length = in.readInt();
			if (in.readableBytes() < length) {
				in.resetReaderIndex();
				return;
			}
			int id = in.readInt();
			byte[] channel = new byte[in.readUnsignedShort()];
			in.readBytes(channel);
			byte[] data = new byte[length - 4 - 2 - channel.length];
			in.readBytes(data);
			out.add(new GamePacket(id, new String(channel, StandardCharsets.UTF_8), data));
		}
	}

}
