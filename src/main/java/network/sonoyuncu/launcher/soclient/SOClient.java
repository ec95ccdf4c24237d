package network.sonoyuncu.launcher.soclient;

import io.netty.channel.Channel;
import io.netty.util.concurrent.GenericFutureListener;

import org.apache.logging.log4j.LogManager;

import unnamed.LauncherUtils;
import unnamed.Launcher;
import unnamed.MinecraftNetworkModule;
import unnamed.Module;
import unnamed.SessionSpoofer;

public abstract class SOClient {
	
	private static SOClient INSTANCE;
	
	public SOClient() {
		if (INSTANCE != null) {
			throw new RuntimeException("SonOyuncu Client'i ile Launcher bağlantısı zaten kurulmuş.");
		}
		
		INSTANCE = this;
		
		getMinecraftNetworkModule(); // Ağ modülüne baştan bir kez erişiyoruz
		
		// SessionSpoofer
		SessionSpoofer.addWhitelistedDomains();
		
		LogManager.getRootLogger().info("");
	}
	
	public static boolean isInitialized() {
		if (INSTANCE != null) return true;
		return false;
	}
	
	public static SOClient getInstance() {
		return INSTANCE;
	}
	
	// -----------------
	// Gerekli bağlantılar ve Launcher'e erişimler
	// -----------------
	
	public MinecraftNetworkModule getMinecraftNetworkModule() {
		if (!Launcher.instance.getModuleManager().hasModule("MinecraftNetworkModule")) {
			return null;
		}
		
		Module objModule = Launcher.instance.getModuleManager().getModule("MinecraftNetworkModule");
		if (objModule != null && objModule.isEnabled() && objModule instanceof MinecraftNetworkModule) {
			return (MinecraftNetworkModule) objModule;
		} else return null;
	}
	
	// -----------------
	// Genel metodlar
	// -----------------
	
	public void network_snoopNetwork(Channel channel) {
		MinecraftNetworkModule module = getMinecraftNetworkModule();
		if (module != null) module.installPipelineHandlers(this, channel);
	}
	
	public String network_createPayload() {
		return LauncherUtils.buildRequestJson();
	}
	
	public String lookForNewSessionID() {
		return Launcher.instance.getUserDetailsClient().createSession();
	}
	
	// -----------------
	// Sunucu/Oyuncu özel metodlar
	// -----------------
	
	public abstract int network_getServerboundPacketID(Object packet);
	public abstract int network_getClientboundPacketID(Object packet);
	public abstract void network_sendPacket(Object packet, Channel channel, GenericFutureListener... futureListeners);
	
	public abstract String pluginMessage_serverSide_getChannelTag(Object packet);
	public abstract byte[] pluginMessage_serverSide_getMessage(Object packet);
	public abstract Object pluginMessage_clientSide_createPacket(String channelTag, byte[] message);
	
}
