package unnamed;

public class ServerTransformerHook extends PluginChannelHandler {
   /**
    * Default channels are registered during construction, so the handler is usable as soon as it
    * exists.
    */
   public ServerTransformerHook(MinecraftNetworkModule packetHandler, ClassLoader mainClassLoader, PacketInterceptor interceptor) {
      super(packetHandler, mainClassLoader, interceptor);
      this.registerDefaultChannels();
   }
}
