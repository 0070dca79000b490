/*
 * Sends frames to a configured host and port over a UDP socket bound to local port 50000, and
 * parses replies on a background ReciveThread that shares that socket. The socket opens when the
 * object is constructed, so the constructor throws SocketException if the port cannot be bound.
 * Callers start the thread and then attach a listener, which gets 1, -1 or -2 for each reply
 * carrying the 0xEE 0xEE header. Calling stopReciveThread and then closeSocket ends the thread.
 */
package com.pribero.wificonfigua.ap.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UDPClient{

	private String host=null;
	private int port;
	private ReciveThread reciveThread;
	private DatagramSocket ds=new DatagramSocket(50000);

	public UDPClient(String host,int port)throws SocketException{
			this.host=host;
			this.port=port;
	}
	
	public void startReciveThread() throws SocketException{
		// Reopens the socket on port 50000 after closeSocket has run, so the client can be started
		// again after a close.
		if(ds==null||ds.isClosed()){
			ds=new DatagramSocket(50000);
		}
		reciveThread=new ReciveThread(ds);
		reciveThread.start();
	}
	
	/**
	 * An interrupt alone does not unblock DatagramSocket.receive. Calling closeSocket after this
	 * makes receive throw, and the cleared flag then ends the loop.
	 */
	public void stopReciveThread(){
		if(reciveThread!=null){
			reciveThread.flag=false;
			try {
				reciveThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only reaches a thread that already exists, so call it after startReciveThread; each restart
	 * creates a new thread with no listener.
	 */
	public void setMyUDPServerListerner(MyUDPServerListerner l){
		if(reciveThread!=null){
			reciveThread.setUdpSListerner(l);
		}
	}

	public void closeSocket(){
		try {
			if(ds!=null){
				ds.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void send(byte[] data) throws IOException{
		// With no host set, the data is dropped without an error.
		if(host!=null){
			send(host, port, data);
		}
	}

	private DatagramPacket send(String host, int port, byte data[]) throws IOException{
		String s="";
		for(int i=0;i<data.length;i++){
			s+=String.format("0x%x ", data[i]);
		}
		System.out.println("host:"+host+";port:"+port+"; data: "+s);
		System.out.println("data length: "+data.length);
		if(ds==null)
			return null;
		DatagramPacket dPacket=new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
		ds.send(dPacket);
		return dPacket;
	}
	
	class ReciveThread extends Thread{
		public boolean flag=true;
		/**
		 * Replies longer than 64 bytes are truncated to their first 64 bytes.
		 */
		private byte[] msg=new byte[64];
		private DatagramSocket ds;
		DatagramPacket dPacket;
		private MyUDPServerListerner udpSListerner;

		public void setUdpSListerner(MyUDPServerListerner l){
			udpSListerner=l;
		}

		public ReciveThread(DatagramSocket ds){
			this.ds=ds;
		}

		@Override
		public void run() {
			dPacket=new DatagramPacket(msg, msg.length);
			while(flag){
				try {
					ds.receive(dPacket);
					int byte_length=dPacket.getLength();
					System.out.println("Recive msg :"+byte_length);
					byte[] message=splitByte(dPacket.getData(), byte_length);
					if(message==null){
						continue;
					}
					dumpByte(message);
					// Example: EE EE 00 0C 00 01 00 00 00 00 00 01 passes the checksum test and
					// has 0x01 at index 11, so the listener gets 1. Packets without the header are
					// only logged to stderr.
					if(message.length>1&&message[0]==(byte)0xEE&&message[1]==(byte)0xEE){
						// 1: success, -1: device reported failure, -2: checksum mismatch
						int state=1;
						if(checkCheckSum(message)){
							if(message.length>11&&message[11]==0x01){						
								System.out.println("Recive config success!");
							}else {
								System.out.println("Recive config fail!");
								state=-1;
							}
						}else{
							state=-2;
						}
						if(udpSListerner!=null){
							udpSListerner.operate(state);
						}
					}else{
						System.err.println("数据头不正确！！丢弃");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		private byte[] splitByte(byte[] data,int byte_length){
			if(data==null){
				return null;
			}
			if(byte_length<=0){
				return null;
			}
			if(byte_length>data.length){
				byte_length=data.length;
			}

			byte[] message=new byte[byte_length];
			for(int i=0;i<byte_length;i++){
				message[i]=data[i];
			}
			return message;
		}
		private void dumpByte(byte[] data){
			StringBuilder s=new StringBuilder();
			for(int i=0;i<data.length;i++){
				s.append(String.format("0x%x ", data[i]));
			}
			System.out.println("Recive data: "+s.toString());
		}
		
		private boolean checkCheckSum(byte[] bytes){
			try {
				// Only a frame whose bytes 6 to 9 are all zero passes. A packet shorter than 10
				// bytes throws inside the try and counts as a mismatch (-2).
				if(bytes[6]==0x00&&bytes[7]==0x00&&bytes[8]==0x00&&bytes[9]==0x00){
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}

	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public interface MyUDPServerListerner{
		public void operate(int recive_state);
	}
}
