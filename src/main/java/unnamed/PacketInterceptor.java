/*
 * Abstract link to a client's networking that supplies the packet codec, unwraps and releases
 * packets, and sends packets on a Netty channel.
 */
package unnamed;

import io.netty.channel.Channel;
import io.netty.util.concurrent.GenericFutureListener;

public abstract class PacketInterceptor {
   public abstract PacketCodec getPluginHandler();

   public abstract boolean isAvailable();

   public abstract Object unwrap(Object packet);

   public abstract void release(Object packet);

   public abstract void sendPacket(Object packet, Channel channel, boolean sync, GenericFutureListener... listeners);
}
