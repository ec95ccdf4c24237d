/*
 * Implements PacketCodec by forwarding every check and conversion to SOClient methods, so packet
 * IDs, channel tags and payloads all come from the client.
 */
package unnamed;

import network.sonoyuncu.launcher.soclient.SOClient;

public class PluginMessageHandlerImpl extends PacketCodec {
   private SOClient client;

   public PluginMessageHandlerImpl(SOClient client) {
      this.client = client;
   }

   @Override
   public boolean isActive() {
      // Always true, so SoClientInterceptor.isAvailable depends only on the handler existing.
      return true;
   }

   @Override
   public boolean isPluginMessage(Object packet) {
      // An inbound packet counts as a plugin message only when its clientbound ID equals 63; the
      // outbound check compares the serverbound ID with 23.
      return this.client.network_getClientboundPacketID(packet) == 63;
   }

   @Override
   public String getChannelTag(Object pluginMessage) {
      return this.client.pluginMessage_serverSide_getChannelTag(pluginMessage);
   }

   @Override
   public byte[] getMessageBytes(Object pluginMessage) {
      return this.client.pluginMessage_serverSide_getMessage(pluginMessage);
   }

   @Override
   public boolean isServerboundPluginMessage(Object obj) {
      return this.client.network_getServerboundPacketID(obj) == 23;
   }

   @Override
   public Object createPacket(ClassLoader classLoader, String channelTag, byte[] data) {
      return this.client.pluginMessage_clientSide_createPacket(channelTag, data);
   }
}
