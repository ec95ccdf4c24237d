/*
 * Maps auth-protocol packet classes to numeric ids and back. A packet's id is the index of its
 * class in the list for the current state and direction. createPacket builds an empty packet from
 * an id through the class's public no-argument constructor. Serverbound lists hold packets sent to
 * the server, and clientbound lists hold packets received from it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.AuthMessages.GEJsonMessage;
import unnamed.AuthPackets.EncryptionRequest;
import unnamed.AuthPackets.EncryptionResponse;
import unnamed.AuthPackets.Handshake;
import unnamed.AuthPackets.Info;
import unnamed.AuthPackets.KeepAlive;
import unnamed.AuthPackets.Login;
import unnamed.AuthPackets.LoginResult;
import unnamed.AuthPackets.Notice;
import unnamed.AuthPackets.SessionRequest;
import unnamed.AuthPackets.SessionResult;
import unnamed.AuthPackets.Status;
import unnamed.AuthPackets.UserDetailsRequest;
import unnamed.AuthPackets.UserDetailsResult;

// Packet ids of the auth protocol: the index of the class in its state's list for one direction.
public class PacketRegistry {

	public enum State {
		// Before the key exchange, unencrypted
		HANDSHAKE(
				Arrays.<Class<?>>asList(Handshake.class, EncryptionResponse.class),
				Arrays.<Class<?>>asList(EncryptionRequest.class)),
		// After the key exchange, AES/CFB8
		CONNECTED(
				Arrays.<Class<?>>asList(Login.class, KeepAlive.class, UserDetailsRequest.class, SessionRequest.class, GEJsonMessage.class),
				Arrays.<Class<?>>asList(LoginResult.class, Status.class, Info.class, Notice.class, KeepAlive.class, UserDetailsResult.class, SessionResult.class));

		private final List<Class<?>> serverbound;
		private final List<Class<?>> clientbound;

		State(List<Class<?>> serverbound, List<Class<?>> clientbound) {
			this.serverbound = serverbound;
			this.clientbound = clientbound;
		}

		private List<Class<?>> packets(boolean clientbound) {
			return clientbound ? this.clientbound : this.serverbound;
		}
	}

	/**
	 * Returns -1 when the class is not registered for that state and direction. In CONNECTED,
	 * KeepAlive has a different id per direction: 1 serverbound and 4 clientbound.
	 */
	public static int getPacketId(State state, Class<?> packetClass, boolean clientbound) {
		return state.packets(clientbound).indexOf(packetClass);
	}

	public static Object createPacket(State state, int id, boolean clientbound) {
		List<Class<?>> packets = state.packets(clientbound);
		// An id outside the list gives null instead of throwing. For example, id 2 in HANDSHAKE
		// serverbound is out of range because that list has two entries.
		if (id < 0 || id >= packets.size()) {
			return null;
		}

		try {
			// Each packet class needs a public no-argument constructor. Otherwise the failure is
			// logged and null is returned.
			return packets.get(id).getConstructor().newInstance();
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return null;
		}
	}

}
