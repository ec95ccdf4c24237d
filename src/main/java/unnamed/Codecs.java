/*
 * Provides the client's wire format. Each outgoing Packet is written as a varint id plus its
 * fields, prefixed with a varint length of at most three bytes, then AES-encrypted once the
 * connection has encryption set. Incoming bytes are decrypted, split into frames and turned back
 * into packets. The codecs read the current session's connection for the packet state and the
 * cipher on every call, so a change of either takes effect on the next bytes. DataSerializer
 * supplies the varint and string encoding, and Crypt the RSA and AES key handling.
 */
package unnamed;

import com.google.common.base.Charsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;
import io.netty.handler.codec.CorruptedFrameException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Codecs {

    public static DataSerializer createSerializer(ByteBuf buf) {
        return new DataSerializer(buf);
    }

    public static AESDataCrypter createCrypter(AuthClient client) {
        return new AESDataCrypter(client);
    }

    public static PacketSizer createSizer() {
        return new PacketSizer();
    }

    public static PacketCodec createCodec(AuthClient client) {
        return new PacketCodec(client);
    }

    /**
     * Holds one cipher per direction. CFB8 works on single bytes, so output length equals input
     * length and update alone is enough, but each cipher keeps its stream position, so bytes must
     * pass through it once and in order.
     */
    public static class AESEncryption {

        private Cipher decryptor;
        private Cipher encryptor;

        public AESEncryption(Key key) throws GeneralSecurityException {
            this.decryptor = Cipher.getInstance("AES/CFB8/NoPadding");
            this.decryptor.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(key.getEncoded()));
            this.encryptor = Cipher.getInstance("AES/CFB8/NoPadding");
            this.encryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(key.getEncoded()));
        }

        public int getDecryptOutputSize(int inputSize) {
            return this.decryptor.getOutputSize(inputSize);
        }

        public int getEncryptOutputSize(int inputSize) {
            return this.encryptor.getOutputSize(inputSize);
        }

        public int decrypt(byte[] encrypted, int inOffset, int inLength, byte[] decrypted, int outOffset) throws Exception {
            return this.decryptor.update(encrypted, inOffset, inLength, decrypted, outOffset);
        }

        public int encrypt(byte[] unencrypted, int inOffset, int inLength, byte[] encrypted, int outOffset) throws Exception {
            return this.encryptor.update(unencrypted, inOffset, inLength, encrypted, outOffset);
        }
    }

    public static class Crypt {

        /**
         * 128-bit AES key; a missing AES provider is raised as an Error, not a checked exception.
         */
        public static SecretKey generateSharedKey() {
            try {
                KeyGenerator keyGen = KeyGenerator.getInstance("AES");
                keyGen.init(128);
                return keyGen.generateKey();
            } catch (NoSuchAlgorithmException e) {
                throw new Error("Failed to generate shared key.", e);
            }
        }

        /**
         * data must be an X.509 encoded RSA public key; parse failures become IOException.
         */
        public static PublicKey parsePublicKey(byte[] data) throws IOException {
            try {
                return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(data));
            } catch (GeneralSecurityException e) {
                throw new IOException("Could not decrypt public key.", e);
            }
        }

        /**
         * Decrypts the received bytes with the private key and uses the result directly as raw AES
         * key material.
         */
        public static SecretKey decryptSharedKey(PrivateKey privateKey, byte[] sharedKey) {
            return new SecretKeySpec(decrypt(privateKey, sharedKey), "AES");
        }

        public static byte[] encrypt(Key key, byte[] data) {
            return crypt(Cipher.ENCRYPT_MODE, key, data);
        }

        public static byte[] decrypt(Key key, byte[] data) {
            return crypt(Cipher.DECRYPT_MODE, key, data);
        }

        /**
         * The transformation is just the key's algorithm name, for example RSA, so the provider's
         * default mode and padding apply. doFinal handles the whole array at once, and any failure
         * is raised as an Error.
         */
        private static byte[] crypt(int opMode, Key key, byte[] data) {
            try {
                Cipher cipher = Cipher.getInstance(key.getAlgorithm());
                cipher.init(opMode, key);
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw new Error("Failed to run encryption.", e);
            }
        }

    }

    public static interface Packet {

        public void read(DataSerializer serializer);
        public void write(DataSerializer serializer);

    }

    public static class PacketCodec extends ByteToMessageCodec<Packet> {

        private AuthClient client;

        public PacketCodec(AuthClient client) {
            this.client = client;
        }

        @Override
        protected void encode(ChannelHandlerContext channelHandlerContext, Packet packet, ByteBuf byteBuf) throws Exception {
            // Ids depend on the connection state, so a class can have different ids, or none, in
            // different states; a negative id fails the write with IOException.
            int packetId = PacketRegistry.getPacketId(this.client.getSession().getConnection().getState(), packet.getClass(), false);

            if (packetId < 0) {
                throw new IOException("Unknown packet (" + packet.getClass().getName() + ")");
            }

            DataSerializer serializer = createSerializer(byteBuf);
            serializer.writeVarInt(packetId);

            packet.write(serializer);
        }

        @Override
        protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
            DataSerializer serializer = createSerializer(byteBuf);
            // The id is read as a single byte; for ids below 128 this is the same byte writeVarInt
            // produces.
            byte packetId = serializer.getBuffer().readByte();

            // Packet aliyoruz.
            Packet packet = (Packet) PacketRegistry.createPacket(this.client.getSession().getConnection().getState(), packetId, true);

            if (packet == null) {
                // An unknown packet's frame is dropped, so the next frames are still decoded.
                byteBuf.skipBytes(byteBuf.readableBytes());
                return;
            }

            // Each call gets one whole frame from PacketSizer, and read takes the packet body that
            // follows the id.
            packet.read(serializer);
            list.add(packet);
        }

    }

    public static class PacketSizer extends ByteToMessageCodec<ByteBuf> {

        @Override
        protected void encode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, ByteBuf out) throws Exception {
            int length = byteBuf.readableBytes();
            int size = DataSerializer.measureVarInt(length);
            // Three varint bytes hold at most 2097151, so larger payloads are refused. For
            // example, 300 bytes measures 2 and is sent with prefix bytes 0xAC 0x02.
            if (size > 3) {
                throw new IllegalArgumentException("unable to fit " + length + " into " + 3);
            } else {
                DataSerializer serializer = createSerializer(out);
                out.ensureWritable(size + length);
                serializer.writeVarInt(length);
                out.writeBytes(byteBuf, byteBuf.readerIndex(), length);
            }
        }

        @Override
        protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
            DataSerializer serializer = createSerializer(byteBuf);

            int maxVarIntLength = serializer.getMaxVarIntLength();
            if (maxVarIntLength > 0) {
                // The mark lets an incomplete prefix or body be rolled back, so the same bytes are
                // read again when more data arrives.
                byteBuf.markReaderIndex();

                byte[] decodeBuffer = new byte[maxVarIntLength];

                for (int i = 0; i < decodeBuffer.length; i++) {
                    if (!byteBuf.isReadable()) {
                        byteBuf.resetReaderIndex();
                        return;
                    }

                    decodeBuffer[i] = byteBuf.readByte();
                    // A byte with its top bit clear, non-negative as a signed byte, ends the
                    // varint; the copied prefix is then decoded for the frame length.
                    if (serializer.isFramed() && decodeBuffer[i] >= 0 || i == maxVarIntLength - 1) {
                        int length = createSerializer(Unpooled.wrappedBuffer(decodeBuffer)).readLength(byteBuf.readableBytes());
                        // Example: prefix 0x05 with only 3 bytes after it resets to the mark and
                        // waits, then emits a 5-byte buffer once all 5 have arrived.
                        if (byteBuf.readableBytes() < length) {
                            byteBuf.resetReaderIndex();
                            return;
                        }

                        // readBytes copies the body into a new buffer, which becomes one message
                        // for PacketCodec.
                        list.add(byteBuf.readBytes(length));
                        return;
                    }
                }

                throw new CorruptedFrameException("length is too long");
            } else {
                // Without a length prefix, everything readable is passed on as one message.
                list.add(byteBuf.readBytes(byteBuf.readableBytes()));
            }
        }

    }

    /**
     * Instances keep reusable arrays that only grow, so each channel needs its own crypter, as
     * initChannel creates.
     */
    public static class AESDataCrypter extends ByteToMessageCodec<ByteBuf> {

        private AuthClient client;

        private byte[] copyBuffer;
        private byte[] encodeBuffer;

        public AESDataCrypter(AuthClient client) {
            this.copyBuffer = new byte[0];
            this.encodeBuffer = new byte[0];
            this.client = client;
        }

        @Override
        protected void encode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, ByteBuf out) throws Exception {
            // Sifreleme yoksa veri oldugu gibi aktariliyor.
            if (this.client.getSession().getConnection().getEncryption() == null) {
                out.writeBytes(byteBuf);
                return;
            }

            int length = byteBuf.readableBytes();
            byte[] bytes = this.copyReadable(byteBuf);

            // The CFB8 output size equals the input size, so encodeBuffer is grown only when a
            // larger chunk arrives; the count encrypt returns is how many bytes are written out.
            int outputSize = this.client.getSession().getConnection().getEncryption().getEncryptOutputSize(length);
            if (this.encodeBuffer.length < outputSize) {
                this.encodeBuffer = new byte[outputSize];
            }

            out.writeBytes(this.encodeBuffer, 0, this.client.getSession().getConnection().getEncryption().encrypt(bytes, 0, length, this.encodeBuffer, 0));
        }

        @Override
        protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
            if (this.client.getSession().getConnection().getEncryption() == null) {
                list.add(byteBuf.readBytes(byteBuf.readableBytes()));
                return;
            }

            int length = byteBuf.readableBytes();
            byte[] bytes = this.copyReadable(byteBuf);

            // A heap buffer is used so its backing array can take the decrypted bytes directly;
            // writerIndex is then set to the number of bytes produced.
            ByteBuf decode = channelHandlerContext.alloc().heapBuffer(this.client.getSession().getConnection().getEncryption().getDecryptOutputSize(length));
            decode.writerIndex(this.client.getSession().getConnection().getEncryption().decrypt(bytes, 0, length, decode.array(), decode.arrayOffset()));
            list.add(decode);
        }

        /**
         * Returns the shared copyBuffer, which can be longer than the data, so callers must use
         * the length they read beforehand.
         */
        private byte[] copyReadable(ByteBuf buf) {
            // Veriyi kopyalama kismi.

            int length = buf.readableBytes();

            if (this.copyBuffer.length < length) {
                this.copyBuffer = new byte[length];
            }

            buf.readBytes(this.copyBuffer, 0, length);

            return copyBuffer;
        }
    }

    public static class DataSerializer {

        private ByteBuf buffer;

        private DataSerializer(ByteBuf buffer) {
            this.buffer = buffer;
        }

        public ByteBuf getBuffer() {
            return buffer;
        }

        /**
         * Little-endian groups of 7 bits, with the high bit set on every byte but the last. For
         * example, 0xAC 0x02 gives 44 + 2*128 = 300. A sixth byte throws, keeping the value within
         * 32 bits.
         */
        public int readVarInt() {
            int i = 0;
            int j = 0;

            byte b0;
            do {
                b0 = this.buffer.readByte();

                i |= (b0 & 127) << j++ * 7;

                if(j > 5) {
                    throw new RuntimeException("VarInt too big");
                }
            } while((b0 & 128) == 128);

            return i;
        }

        public void writeVarInt(int value) {
            // Loops while bits above the lowest 7 remain; the unsigned shift makes negative values
            // end after five bytes.
            while((value & -128) != 0) {
                this.buffer.writeByte(value & 127 | 128);
                value >>>= 7;
            }

            this.buffer.writeByte(value);
        }

        public String readString() {
            int i = this.readVarInt();
            // The length is a byte count, and a negative varint is rejected before anything is
            // allocated.
            if(i < 0) {
                throw new RuntimeException("length less than zero");
            } else {
                byte[] bytes = new byte[i];
                this.buffer.readBytes(bytes);
                return new String(bytes, Charsets.UTF_8);
            }
        }

        public void writeString(String string) {
            // The prefix is the UTF-8 byte length, not the char count; for example, "é" writes a
            // length of 2 followed by two bytes.
            byte[] b = string.getBytes(Charsets.UTF_8);
            this.writeVarInt(b.length);
            this.buffer.writeBytes(b);
        }

        public boolean isFramed() {
            return true;
        }

        public int getMaxVarIntLength() {
            return 5;
        }

        public int getVarIntLength(int value) {
            return computeVarIntLength(value);
        }

        /**
         * The readableBytes argument is not used; the length comes from the varint alone.
         */
        public int readLength(int readableBytes) throws IOException {
            return this.readVarInt();
        }

        public void writeLength(int length) throws IOException {
            this.writeVarInt(length);
        }

        public int readVarIntValue() throws IOException {
            return this.readVarInt();
        }

        public void writeVarIntValue(int value) throws IOException {
            this.writeVarInt(value);
        }

        private static int computeVarIntLength(int x) {
            boolean fitsInOneByte = (x & -128) == 0;
            // Each extra byte adds 7 bits: values under 128 take 1 byte, under 16384 take 2, under
            // 2097152 take 3, under 268435456 take 4, and anything else, negatives included, takes
            // 5.
            return fitsInOneByte?1:((x & -16384) == 0)?2:((x & -2097152) == 0)?3:((x & -268435456) == 0)?4:5;
        }

        public static int measureVarInt(int value) {
            return computeVarIntLength(value);
        }

    }

}
