/*
 * Listens on UDP port 50000 in a background thread and reports device replies either to an Android
 * Handler, as SUCC or FAIL messages, or to a byte listener. init replaces any running listener
 * thread. release stops it by clearing the life flag and closing the socket from the caller's
 * thread. The receive loop continues while replies are valid and ends on the first packet that is
 * not.
 */
package com.pribero.wificonfigua.ap.udp;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPServer{
	private Thread udpThread;
	private ServerRunnable runnable;

	/**
	 * Calling release first means only one ServerRunnable at a time holds the port.
	 */
	private void init(Handler h,MyUDPDataListerner d){
		release();
		runnable=new ServerRunnable(h,d);
		udpThread=new Thread(runnable);
		udpThread.start();
	}
	public void initDefaut(Handler h){
		init(h, null);
	}
	public void init(MyUDPDataListerner data){
		init(null, data);
	}
	public void release(){
		if(udpThread!=null){
			try {
				runnable.setLife(false);
				runnable=null;
				udpThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}		
			udpThread=null;
		}
	}
	
	public static final int FAIL=0;
	public static final int SUCC=1;

	public interface MyUDPDataListerner{
		public void operate(byte[] msg);
	}

	class ServerRunnable implements Runnable{
		private static final int PORT= 50000;
		private byte[] msg=new byte[1024];
		private volatile boolean life=true;
		/**
		 * Volatile so that setLife on another thread sees the socket opened in run and can close
		 * it to unblock receive.
		 */
		private volatile DatagramSocket socket;
		public boolean isSuccess=false;
		private Handler handler;
		private MyUDPDataListerner udpSListerner;

		public ServerRunnable(Handler h,MyUDPDataListerner l){
			handler=h;
			udpSListerner=l;
		}

		public boolean isLife() {
			return life;
		}

		public void setLife(boolean life) {
			this.life = life;
			DatagramSocket s=socket;
			if(!life&&s!=null){
				s.close();
			}
		}

		@Override
		public void run() {
			DatagramPacket dPacket=new DatagramPacket(msg, msg.length);
			DatagramSocket ds;
			try {
				ds = new DatagramSocket(PORT);
				socket=ds;

				while(life){
					try {
						ds.receive(dPacket);
						int length=dPacket.getLength();
						Log.v("msg length", length+"");
						if(udpSListerner!=null){
							// The listener gets the whole 1024-byte backing array, not trimmed to
							// the packet length, and it is called before any validation.
							udpSListerner.operate(dPacket.getData());
						}
						byte[] message=splitByte(dPacket.getData(), length);
						// An empty packet makes splitByte return null; checkCheckSum then throws,
						// catches it and returns false, so the loop breaks.
						boolean correct=checkCheckSum(message);
						if(correct&&message.length>11){
							if(message[0]==(byte)0xEE&&message[1]==(byte)0xEE){
								// Byte 11 equal to 0x01 sends SUCC (1) and any other value sends
								// FAIL (0); the loop then waits for the next reply.
								if(message[11]==0x01){
									isSuccess=true;
									Log.v("data[11]", message[11]+"");
								}else {
									isSuccess=false;
								}
								if(handler!=null){
									handler.sendEmptyMessage(isSuccess?SUCC:FAIL);
								}
								
								dumpByte(message);
								continue;
							}
						}

					} catch (IOException e) {
						// A close from setLife lands here. continue rechecks life, which is now
						// false, so the loop exits.
						e.printStackTrace();
						continue;
					}
					// any packet that is not a valid reply ends the loop
					break;
				}
				ds.close();
			} catch (SocketException e1) {
				e1.printStackTrace();
				if(handler!=null){
					handler.sendEmptyMessage(FAIL);
				}
			}

		}

		public void check(){
		}

		private boolean checkCheckSum(byte[] bytes){
			try {
				if(bytes[6]==0x00&&bytes[7]==0x00&&bytes[8]==0x00&&bytes[9]==0x00){
					return true;
				}
			} catch (Exception e) {
				return false;
			}
			return false;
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
			System.out.println(s.toString());
		}
	}
}
