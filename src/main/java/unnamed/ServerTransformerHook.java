/*
 * Plugin channel handler that calls registerDefaultChannels right after the base constructor, in
 * the same order as the client hook.
 */
package unnamed;

public class ServerTransformerHook extends PluginChannelHandler {
   public ServerTransformerHook(MinecraftNetworkModule networkModule, ClassLoader mainClassLoader, PacketInterceptor interceptor) {
      super(networkModule, mainClassLoader, interceptor);
      this.registerDefaultChannels();
   }
}
