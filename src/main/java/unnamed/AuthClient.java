/*
 * Keeps one connection to a server on Netty: connect builds a channel whose pipeline decrypts,
 * frames and decodes incoming bytes for a fresh ClientSession, and outgoing packets take the same
 * handlers in reverse. The connecting flag, the current session and the event loop group are
 * shared by connect, reconnect and closeConnection. Closing shuts the group down, and the next
 * connect or reconnect builds a new one. Connect failures are logged and, if a listener is set,
 * passed to it.
 */
package unnamed;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.ThreadFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class AuthClient {

    /**
     * Daemon threads, so open connections do not keep the JVM running; %1$d numbers each thread.
     */
    private static final ThreadFactory threadFactory = new ThreadFactoryBuilder().setDaemon(true).setNameFormat("LSCNIO #%1$d").build();

    private String username;
    private String token;

    private String host;
    private int port;

    private AuthListener listener;
    /**
     * Volatile because the connect listener clears it on an event loop thread while callers read
     * it from other threads.
     */
    private volatile boolean connecting;
    private EventLoopGroup eventLoopGroup;
    /**
     * Replaced with a new session each time a channel is initialised; isConnected, sendPacket and
     * the codecs all use the current one.
     */
    private ClientSession session;

    public AuthClient(ClientContext context, String host, int port) {
        this.host = host;
        this.port = port;
        this.connecting = false;

        this.eventLoopGroup = new NioEventLoopGroup(0, threadFactory);
    }

    public ConnectReturnType connect(String host, int port) {
        this.host = host;
        this.port = port;
        return this.connect();
    }

    /**
     * Returns BUSY while an attempt is pending. Otherwise it blocks the calling thread until the
     * connect attempt completes, and returns NORMAL whether or not it succeeded, so failures are
     * seen only through the listener.
     */
    public ConnectReturnType connect() {
        if (this.connecting) {
            return ConnectReturnType.BUSY;
        }

        // EventLoop olm.adiginda falan tekrar olusturuluyor.

        if ((this.eventLoopGroup == null) || this.eventLoopGroup.isTerminated()) {
            // closeConnection and reconnect shut the group down, so a terminated group is replaced
            // before the new channel uses it.
            this.eventLoopGroup = new NioEventLoopGroup(0, threadFactory);
        }

        this.connecting = true;

        // Baglantı kuruluyor.
        new Bootstrap().channel(NioSocketChannel.class).group(this.eventLoopGroup).handler(new ChannelInitializer<Channel>() {

            @Override
            protected void initChannel(Channel channel) throws Exception {
                try {
                    // Not every transport supports this option; a failure is ignored so the
                    // channel still gets its handlers.
                    channel.config().setOption(ChannelOption.TCP_NODELAY, true);
                } catch (Exception ignored) {}

                // Both values are in seconds: 30 seconds without a read, or with a write not
                // finishing, raises a timeout on the channel.
                channel.pipeline().addLast("timeout_read", new ReadTimeoutHandler(30));
                channel.pipeline().addLast("timeout_write", new WriteTimeoutHandler(30));

                // Order matters: inbound bytes pass cryption, then sizer, then codec before
                // reaching the session, and outbound packets take the reverse path, so length
                // prefixes are encrypted along with the payload.
                channel.pipeline().addLast("cryption", Codecs.createCrypter(AuthClient.this));
                channel.pipeline().addLast("sizer", Codecs.createSizer());
                channel.pipeline().addLast("codec", Codecs.createCodec(AuthClient.this));

                AuthClient.this.session = new ClientSession(AuthClient.this, AuthClient.this.host, AuthClient.this.port);
                // The session goes last so it receives decoded packets; the codecs look up packet
                // ids by this session's connection state, which starts at HANDSHAKE.
                channel.pipeline().addLast("handler", AuthClient.this.session);

                // Baslangic degeri.
                AuthClient.this.session.getConnection().setState(PacketRegistry.State.HANDSHAKE);
            }

        }).remoteAddress(host, port).connect().addListener(new ChannelFutureListener() {

            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // A failed connect is logged and reported as CONNECT_EXCEPTION. In either outcome
                // the connecting flag is cleared afterwards, so a new attempt is allowed.
                if (!future.isSuccess()) {
                    LogManager.getRootLogger().log(Level.ERROR, "Bir hata oluştu!", future.cause());

                    if (AuthClient.this.listener != null) {
                        AuthClient.this.listener.onException(AuthClient.this, AuthListener.ExceptionType.CONNECT_EXCEPTION, future.cause());
                    }
                }

                // Baglanti durumu false olarak guncelleniyor.
                AuthClient.this.connecting = false;
            }

        }).syncUninterruptibly();

        return ConnectReturnType.NORMAL;
    }

    /**
     * Kayitli bilgilerle, bagli degilse ve baglanmiyorsa baglanir.
     */
    public void initialize() {
        // Both credentials must be set first, for example through setCredentials, or this does
        // nothing.
        if (this.isConnected() || this.connecting || this.username == null || this.token == null) {
            return;
        }

        this.connect();
    }

    /**
     * Baglantiyi kesip yeniden baglanir.
     */
    public void reconnect() {
        try {
            // İstemci baglı ise önce baglantıyi kesmeye calisiyoruz.
            if (this.isConnected()) {
                // closeConnection also shuts the event loop group down; errors here are swallowed
                // so the reconnect still goes ahead.
                this.closeConnection("Yeniden bağlanılacak.");
            }
        } catch (Exception ignored) {}

        try {
            // EventLoopGroup nesnesi varsa bunu sonlandirmak gerekiyor.
            if (this.eventLoopGroup != null) {
                this.eventLoopGroup.shutdownGracefully().syncUninterruptibly();
            }
        } catch (Exception ignored) {}

        this.eventLoopGroup = new NioEventLoopGroup(0, threadFactory);

        // Yeniden baglanma.
        this.connect();
    }

    public void setCredentials(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isConnecting() {
        return this.connecting;
    }

    public boolean isConnected() {
        if (this.session != null) {
            if (this.session.isActive()) {
                return true;
            }
        }

        return false;
    }

    public ClientSession getSession() {
        return this.session;
    }

    /**
     * Sends the disconnect through the session first, then waits with sync for the event loop
     * group to terminate. Each step's exceptions are ignored so the second step still runs, and
     * afterwards connect has to create a new group.
     */
    private void closeConnection(String reason) {
        // Baglanti var ise kaldirmaya calisiyoruz.
        try {
            if (this.session != null) {
                this.session.disconnect(reason);
            }
        } catch (Exception ignored) {}

        // EventLoopGroup nesnesi varsa bunu sync ile sonlandiriyoruz.
        try {
            if (this.eventLoopGroup != null) {
                this.eventLoopGroup.shutdownGracefully().sync();
            }
        } catch (Exception ignored) {}
    }

    public void disconnectUnknown() {
        this.closeConnection("Bilinmiyor");
    }

    public void disconnect(String reason) {
        this.closeConnection(reason);
    }

    public void sendPacket(Codecs.Packet packet) {
        this.session.sendPacket(packet);
    }

    public void sendPacket(Codecs.Packet packet, ChannelFutureListener[] futureListeners) {
        this.session.sendPacket(packet, futureListeners);
    }

    public enum ConnectReturnType {
        BUSY,
        NORMAL
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public AuthListener getListener() {
        return listener;
    }

}
