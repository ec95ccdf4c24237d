/*
 * Plugin channel handler that registers its default channels as soon as the base constructor
 * returns.
 */
package unnamed;

public class ClientTransformerHook extends PluginChannelHandler {
   public ClientTransformerHook(MinecraftNetworkModule module, ClassLoader mainClassLoader, PacketInterceptor interceptor) {
      super(module, mainClassLoader, interceptor);
      this.registerDefaultChannels();
   }
}
