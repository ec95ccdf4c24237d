/*
 * Replaces the "http" entry in java.net.URL's static handler table with an inner handler that
 * wraps the original one. While the module is enabled, that handler rewrites skin and cape request
 * URLs before delegating. Delegation goes through reflection: the handler calls the static invoke
 * helpers, which call private methods that look up the delegate's protected openConnection
 * overloads once and cache them in fields. stop only clears the flag, so the handler stays
 * installed and passes URLs through unchanged. Every HttpURLConnection the wrapper returns has
 * redirect following turned on.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Hashtable;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class HttpUrlHandlerModule extends Module
{
	
	/**
	 * Set by start whether or not injection succeeded, and cleared by stop. The inner handler
	 * reads it on each request to decide whether to rewrite.
	 */
	private boolean								enabled;
	/**
	 * Computed once at class load. Every matching cape request is replaced with this exact URL.
	 */
	private static String						cloakBaseUrl		= LauncherUtils.decodeString("");
	/**
	 * These cached Method objects are looked up from the first handler class passed in and then
	 * reused for every later call.
	 */
	private Method								handlerLookupMethod;
	private Method								openConnectionMethod;
	private Method								openConnectionProxyMethod;
	
	@Override
	public void start()
	{
		this.injectHttpHandler();
		this.enabled = true;
		
	}
	
	@Override
	public void stop()
	{
		this.enabled = false;
	}
	
	@Override
	public ModuleRunType getRunType()
	{
		return ModuleRunType.SYNCHRONIZED_EXECUTOR;
	}
	
	@Override
	public void onMessage(String prefix, String message)
	{
		
	}
	
	// Replaces the JDK's "http" handler with one that rewrites skin and cape URLs
	private void injectHttpHandler()
	{
		try
		{
			
			// Reaching URL's private static handler table needs setAccessible. If the field is
			// absent or access is refused, the exception is logged and nothing is installed.
			Field f = URL.class.getDeclaredField("handlers");
			f.setAccessible(true);
			Hashtable<String, URLStreamHandler> handlers = (Hashtable<String, URLStreamHandler>) f.get(null);
			// Stops a second start from wrapping the wrapper, which would nest delegates and
			// rewrite twice.
			if(handlers.get("http") instanceof CustomHTTPURLStreamHandler)
				return;
			// The existing http handler becomes the delegate. URL objects created before this
			// point keep their own handler reference and are not affected.
			handlers.put("http", new CustomHTTPURLStreamHandler(handlers.get("http")));
			f.set(null, handlers);
			this.log("HTTP Protokolü dinleyicisi enjekte edildi!");
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
	}
	
	/**
	 * Calls URL's private static handler lookup by reflection and caches the Method. Any failure
	 * yields null.
	 */
	@Deprecated
	private URLStreamHandler lookupStreamHandler(String scheme)
	{
		try
		{
			if(this.handlerLookupMethod == null)
			{
				this.handlerLookupMethod = URL.class.getDeclaredMethod("getURLStreamHandler", String.class);
				this.handlerLookupMethod.setAccessible(true);
			}
			
			return (URLStreamHandler) this.handlerLookupMethod.invoke(null, scheme);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * The delegate's openConnection is protected, so it is invoked reflectively. Any failure,
	 * including an IOException thrown by the delegate, is swallowed and returns null.
	 */
	private URLConnection openHandlerConnection(URLStreamHandler handler, URL url)
	{
		
		try
		{
			if(this.openConnectionMethod == null)
			{
				this.openConnectionMethod = handler.getClass().getDeclaredMethod("openConnection", URL.class);
				this.openConnectionMethod.setAccessible(true);
			}
			
			return (URLConnection) this.openConnectionMethod.invoke(handler, url);
		}
		catch(Exception ex)
		{
			
			return null;
		}
		
	}
	
	/**
	 * Proxy overload of the same reflective call, with its own cached Method and the same
	 * null-on-failure rule.
	 */
	private URLConnection openConnectionWithProxy(URLStreamHandler handler, URL url, Proxy proxy)
	{
		try
		{
			if(this.openConnectionProxyMethod == null)
			{
				this.openConnectionProxyMethod = handler.getClass().getDeclaredMethod("openConnection", URL.class, Proxy.class);
				this.openConnectionProxyMethod.setAccessible(true);
			}
			
			return (URLConnection) this.openConnectionProxyMethod.invoke(handler, url, proxy);
		}
		catch(Exception ex)
		{
			
			return null;
		}
	}
	
	@Override
	public boolean isEnabled()
	{
		
		return this.enabled;
	}
	
	@Override
	public String getName()
	{
		return "HttpURLHandlerModule";
	}
	
	private class CustomHTTPURLStreamHandler extends URLStreamHandler
	{
		
		private URLStreamHandler	delegate;
		
		public CustomHTTPURLStreamHandler(URLStreamHandler defaultHttpHandler)
		{
			this.delegate = defaultHttpHandler;
			
		}
		
		@Override
		protected URLConnection openConnection(URL url) throws IOException
		{
			URL rewrittenUrl = this.rewriteUrl(url);
			
			URLConnection con = HttpUrlHandlerModule.invokeOpenConnection(HttpUrlHandlerModule.this, this.delegate, rewrittenUrl);
			// When the reflective call fails, con is null; the instanceof check skips it and null
			// is returned to the caller.
			if(con instanceof HttpURLConnection)
			{
				((HttpURLConnection) con).setInstanceFollowRedirects(true);
				
			}
			return con;
		}
		
		@Override
		protected URLConnection openConnection(URL url, Proxy proxy) throws IOException
		{
			URL rewrittenUrl = this.rewriteUrl(url);
			
			URLConnection con = HttpUrlHandlerModule.invokeOpenConnectionWithProxy(HttpUrlHandlerModule.this, this.delegate, rewrittenUrl, proxy);
			if(con instanceof HttpURLConnection)
			{
				((HttpURLConnection) con).setInstanceFollowRedirects(true);
				
			}
			return con;
		}
		
		/**
		 * Matches on a case-insensitive URL prefix. For a skin or cloak URL it keeps the text
		 * between the last '/' and the last '.'; for example, .../MinecraftSkins/Steve.png gives
		 * "Steve", which is appended to a base URL. A name with no extension makes
		 * lastIndexOf(".") find the dot in the host, so substring throws; the exception is logged
		 * and the original URL is kept.
		 */
		private URL rewriteUrl(URL url)
		{
			if(!HttpUrlHandlerModule.this.enabled)
				return url;
			URL result = url;
			try
			{
				
				String urlText = url.toString();
				String cloakUrl = "http://skins.minecraft.net/MinecraftCloaks";
				String skinUrl = "http://skins.minecraft.net/MinecraftSkins";
				// Cape requests to this host are replaced wholesale with cloakBaseUrl, and the
				// requested name is dropped.
				if(urlText.toLowerCase().startsWith("http://s.optifine.net/capes/".toLowerCase()))
				{
					result = new URL(HttpUrlHandlerModule.getCloakBaseUrl());
					
				}
				
				else if(urlText.toLowerCase().startsWith(cloakUrl.toLowerCase()))
				{
					String cloakName = urlText.substring(urlText.lastIndexOf("/") + 1, urlText.lastIndexOf("."));
					String cloakBaseUrl = LauncherUtils.decodeString("") + cloakName;
					result = new URL(cloakBaseUrl);
				}
				else if(urlText.toLowerCase().startsWith(skinUrl.toLowerCase()))
				{
					String skinName = urlText.substring(urlText.lastIndexOf("/") + 1, urlText.lastIndexOf("."));
					String skinBaseUrl = LauncherUtils.decodeString("") + skinName;
					result = new URL(skinBaseUrl);
				}
				
			}
			catch(Exception ex)
			{
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			}
			if(result == null)
				result = url;
			
			return result;
		}
		
	}
	
	/**
	 * Static entry points the inner handler uses to reach the module's cached reflective calls.
	 */
	public static URLConnection invokeOpenConnection(HttpUrlHandlerModule module, URLStreamHandler handler, URL url)
	{
		return module.openHandlerConnection(handler, url);
	}
	
	public static URLConnection invokeOpenConnectionWithProxy(HttpUrlHandlerModule module, URLStreamHandler handler, URL url, Proxy proxy)
	{
		
		return module.openConnectionWithProxy(handler, url, proxy);
	}
	
	public static String getCloakBaseUrl()
	{
		return cloakBaseUrl;
	}
	
}
