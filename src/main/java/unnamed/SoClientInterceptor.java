/*
 * PacketInterceptor for SOClient that wraps the client in a PluginMessageHandlerImpl. It passes
 * packets through without unwrapping or releasing them and sends them through the client's network
 * method.
 */
package unnamed;

import io.netty.channel.Channel;
import io.netty.util.concurrent.GenericFutureListener;

import network.sonoyuncu.launcher.soclient.SOClient;

public class SoClientInterceptor extends PacketInterceptor {
   private SOClient client;
   private PluginMessageHandlerImpl handler;

   public SoClientInterceptor(SOClient client) {
      this.client = client;
      this.handler = new PluginMessageHandlerImpl(client);
   }

   @Override
   public PacketCodec getPluginHandler() {
      return this.handler;
   }

   @Override
   public boolean isAvailable() {
      return this.handler != null && this.handler.isActive();
   }

   @Override
   public Object unwrap(Object byteBuffer) {
      return byteBuffer;
   }

   @Override
   public void release(Object packet) {
   }

   @Override
   public void sendPacket(Object data, Channel channel, boolean sync, GenericFutureListener... futureListeners) {
      // The sync flag is not used; only the data, channel and listeners go to the client.
      this.client.network_sendPacket(data, channel, futureListeners);
   }
}
