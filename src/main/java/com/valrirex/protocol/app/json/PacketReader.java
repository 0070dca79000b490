/*
 * Splits a byte stream into length-prefixed packets and calls a listener each time a whole packet
 * has been buffered. readAll drives parseStream, which keeps reading into one shared buffer, waits
 * for a 7-byte header, checks its two marker bytes and takes the packet length from bytes 3 to 6.
 * Bad headers or lengths reset the state and reading continues. Bytes past the end of a packet are
 * fed back through parseStream from an in-memory stream, so several packets in one read are each
 * handled. reset must run before a new packet starts, and it is called from the constructor and
 * after every packet.
 */
package com.valrirex.protocol.app.json;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.logging.Log2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class PacketReader {
	public interface PacketListener { public void onPacket(); }
	/**
	 * The starting capacity is 80 KB, and a packet may be up to 256 KB, with larger ones rejected.
	 */
	private static final int BUFFER_SIZE = 1024 * 80;
	private static final int MAX_PACKET_LENGTH = 1024 * 256;
	private PacketListener listener;
	private byte[] buffer = new byte[BUFFER_SIZE];
	private int packetLength = 0;// whole packet's length, 0 while not yet known
	private int bufferedBytes = 0;
	/**
	 * Maximum byte count passed to the next read call, so that a read does not run past the end of
	 * the buffer or, once the length is known, past the current packet.
	 */
	private int readLimit = buffer.length;
	private InputStream input;
	public PacketReader(InputStream inputStream) { input = inputStream; reset(); }
	/**
	 * Any failure while closing the stream is ignored, and clearing the listener stops later
	 * packets from being reported.
	 */
	public final void close() { try { input.close(); } catch (Exception e) {} listener = null; }
	
	/**
	 * Keeps the current array, so a buffer enlarged for a big packet stays that size for later
	 * packets.
	 */
	public final void reset() { packetLength = 0; bufferedBytes = 0; readLimit = buffer.length; }
	public final void readAll() throws Exception { parseStream(input); }
	
	/** Reads until the stream ends, splitting the buffered bytes into packets. */
	private void parseStream(InputStream inputStream) throws Exception {
		int readBytes;
		// New bytes are appended after those already buffered, and the loop ends only when read
		// returns -1 at end of stream.
		while((readBytes = inputStream.read(buffer, bufferedBytes, readLimit)) != -1) {
			bufferedBytes += readBytes;
			if ( packetLength == 0 ) {// length not know
				readLimit = buffer.length - bufferedBytes;
				// Fewer than 7 bytes cannot hold the two marker bytes plus the 4-byte length, so
				// reading continues into the free space of the buffer.
				if (bufferedBytes < 7)
					continue;
				if ( isHeaderValid(buffer) )// bytes 3..6 hold the packet's length
					packetLength = ByteUtils.bytesToInt(new byte[]{buffer[3], buffer[4], buffer[5], buffer[6]});
				else {
					if (Log2.isLoggable(Log2.LEVEL_ERROR))
						Log2.log(this.getClass().getSimpleName()+"Header is illegal, ignore!", Log2.LEVEL_ERROR);
					reset();
					continue;
				}
				if (Log2.isLoggable(Log2.LEVEL_DEBUG))
					Log2.log(this.getClass().getSimpleName() + "Packet's length is : " + packetLength, Log2.LEVEL_DEBUG);
				
				// A zero or negative length would never complete a packet, so it is dropped along
				// with the bytes buffered so far.
				if ( packetLength <= 0 ) {
					if (Log2.isLoggable(Log2.LEVEL_ERROR))
						Log2.log(this.getClass().getName() + "Packet's length is illegal: " + packetLength + 
								", ignore!", Log2.LEVEL_ERROR);
					reset();
					continue;
				}
				if ( packetLength > MAX_PACKET_LENGTH ) {
					if (Log2.isLoggable(Log2.LEVEL_ERROR))
						Log2.log(this.getClass().getName() + "Packet's length beyond the limit: " + buffer.length + 
								", ignore!", Log2.LEVEL_WARN);
					reset();
					continue;
				}
				// packet's length exceed buffer length reallocates buffer.length = packetLength
				if ( packetLength > buffer.length ) {
					Log2.log(this.getClass().getName() + "Packet's length beyond the buffer's length: " + buffer.length + 
							", allocate new buffer for it.", Log2.LEVEL_WARN);
					// Copies the bytes already read into an array exactly packetLength long, so
					// the rest of the packet fits.
					byte newbyt[] = new byte[packetLength];
					System.arraycopy(buffer, 0, newbyt, 0, bufferedBytes);
					buffer = null; buffer = newbyt;
					continue;
				}
			}
			if ( packetLength > 0 ) {
				// The length counts from byte 0, header included, for example a 100-byte packet
				// whose first read gave 40 bytes waits until bufferedBytes reaches 100.
				if ( bufferedBytes >= packetLength ) {// one packet is enough
					if (Log2.isLoggable(Log2.LEVEL_DEBUG))
						Log2.log(this.getClass().getName() + "Got packet, start parse...", Log2.LEVEL_DEBUG);
					
					ByteUtils.subBytes(buffer, 0, packetLength);
					if ( listener != null )
						listener.onPacket();
					// When a read ran past the packet, the extra bytes are copied out before
					// reset, so they can be parsed as the start of the next packet.
					if ( bufferedBytes > packetLength ) {
						// bytes after the packet belong to the next one
						byte remaining[] = ByteUtils.subBytes(buffer, packetLength, bufferedBytes - packetLength);
						reset();
						parseBytes(remaining);
					} else
						reset();
				} else {// not enough, set limit for next read
					// With 40 of 100 bytes buffered the next read asks for at most 60, so it ends
					// exactly at the packet boundary.
					readLimit = packetLength - bufferedBytes;
				}
			}
		}// end while
	}//end method parseStream
	
	
	
	
	private static boolean isHeaderValid(byte[] bytes) {
		// The header is accepted only when bytes 0 and 1 both equal -86, and anything else makes
		// the caller drop the buffered bytes.
		if (bytes[0] == -86 && bytes[1] == -86)
			return true;
		
		if (Log2.isLoggable(Log2.LEVEL_ERROR))
			Log2.log("Packet header is illegal for :" + ByteUtils.bytesToHex(new byte[]{bytes[0], bytes[1]}), Log2.LEVEL_ERROR);
		return false;
	}
	
	/**
	 * Reuses parseStream on the leftover bytes, which are read into the same shared buffer from
	 * offset 0 after the reset.
	 */
	private void parseBytes(byte[] data) throws Exception {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
		parseStream(inputStream);
	}
	
	public final void setListener(PacketListener packetListener) { listener = packetListener; }
}
