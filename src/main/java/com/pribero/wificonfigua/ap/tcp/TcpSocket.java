/*
 * Sends one configuration message to the device over TCP on a background thread and reports the
 * outcome to a UDPClient.MyUDPServerListerner. sendMessage calls release first, then starts a
 * ReceiveThread that connects to HOST:PORT, writes the message and reads replies until the peer
 * closes the connection or a 10-second timer closes the socket. The thread, the timer task and
 * callers share the socket, thread and CONFIG_STATE fields, and a thread that is no longer the
 * current one returns without calling the listener. A reply chunk that starts with "CONFIG:"
 * leaves its remainder in macReaded.
 */
package com.pribero.wificonfigua.ap.tcp;

import com.pribero.wificonfigua.ap.udp.UDPClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class TcpSocket {
	/** The device on its hotspot; -Ddevice.host and -Ddevice.port point it elsewhere (tests and the start command: this machine). */
	public static final String HOST=System.getProperty("device.host", "192.168.1.100");
	public static final int PORT=Integer.getInteger("device.port", 50000);
	private Socket socket;       
	/**
	 * The running ReceiveThread compares this field with itself; release sets it to null, so an
	 * older thread stops and never calls the listener.
	 */
	private volatile ReceiveThread thread;
	private UDPClient.MyUDPServerListerner listerner;
	private boolean isStop=false;
	private String macReaded;
	
	
	/**
	 * Outcome passed to the listener: 0 before any attempt, 1 after a finished send and read, -1
	 * after a failed connect or a read that got no bytes.
	 */
	private int CONFIG_STATE=0;
	
	public void setListerner(UDPClient.MyUDPServerListerner listerner) {
		this.listerner = listerner;
	}
	
	public String getMacReaded() {
		return macReaded;
	}
	public void sendMessage(byte[] message) { 
		// Stopping any earlier exchange first means only one ReceiveThread at a time can reach the
		// listener.
		release();
		isStop=false;
		thread=new ReceiveThread(message);
		thread.start();    
	}    
	Timer timer;
	private void startTimer(){
		cancelTimer();
		
		timer=new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				closeSocket();
				cancelTimer();
			}
		}, 10*1000);
	}
	
	private void cancelTimer(){
		if(timer!=null){
			timer.cancel();
		}
		timer=null;
	}
	
	public void release(){
		isStop=true;
		cancelTimer();
		stopReadThread();
		closeSocket();
	}
	
	public void stopReadThread(){
		if(thread!=null){
			try {
				thread.interrupt();
			} catch (Exception e) {
			}
			thread=null;
		}
	}
	public void closeSocket(){
		if(socket != null){
			try {
				socket.close();             
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket=null;
		}
	}
	
	private class ReceiveThread extends Thread {     
		private BufferedInputStream read;     
		private BufferedOutputStream write;        
		private byte[] message;
		private int tryTime=0;
		private int Max_tryTime=3;
		public ReceiveThread(byte[] message) {    
			this.message=message;    
		}          
		@Override
		public void run() {    
			super.run();           
			try {
				tryTime=0;
				// The loop has no exit on success, so while the thread stays current it repeats
				// the exchange Max_tryTime (3) times and CONFIG_STATE ends as the last attempt's
				// result.
				while(tryTime<Max_tryTime && thread==this){
					tryTime++;
					try {
						sendConfigAndReadReply();
					} catch (IOException e) {
						if(thread!=this){
							return;
						}
						CONFIG_STATE=-1;
						closeSocket();
						// Waits one second before the next connect; an interrupt from release
						// lands here, goes to the InterruptedException handler, and the
						// thread==this check then returns.
						Thread.sleep(1*1000);
						if(thread!=this){
							return;
						}
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}      
			if(thread!=this){
				return;
			}
			closeSocket();

			if(listerner!=null)
				listerner.operate(CONFIG_STATE);
		}    
		
		private void sendConfigAndReadReply() throws UnknownHostException, IOException{
			socket=new Socket(HOST, PORT);        
			read=new BufferedInputStream(socket.getInputStream());     
			write=new BufferedOutputStream(socket.getOutputStream());    
			write.write(message);
			write.flush(); 

			byte[] line= new byte[1024];                             
			int msgLength=0;
			// the timer closes the socket after a while, which ends the read loop
			startTimer();
			boolean answered=false;
			try {
				// read returns -1 when the device closes the connection, so a peer that closes
				// without sending still reaches CONFIG_STATE=1; a close by the timer makes read
				// throw instead.
				while ((msgLength=read.read(line))>0) { 
					answered=true;
					for(int i=0;i<msgLength;i++){
						System.out.println(line[i]&0xff);
					}
					String receivedMsg=new String(line,0,msgLength);
					System.out.println(receivedMsg);
					if(receivedMsg.startsWith("CONFIG:")){
						// Drops the 7-character "CONFIG:" prefix. Each chunk is decoded with the
						// platform charset and matched on its own, and the last matching chunk
						// wins.
						macReaded=receivedMsg.substring(7);
					}
					line= new byte[1024]; 
				}  
			} catch (IOException e) {
				// Once any bytes have arrived, the exception from the timer closing the socket
				// counts as the normal end. With no bytes it propagates, and run records -1 and
				// retries.
				if(!answered){
					throw e;
				}
			}
			CONFIG_STATE=1;
		}
	} 

	
	
	public String InputStreamTOString(InputStream input) throws Exception{          
		ByteArrayOutputStream   bs   =   new   ByteArrayOutputStream();     
		byte[] buffer = new byte[1024];     
		int len;           
		while( (len = input.read(buffer,0,buffer.length)) != -1){     
			bs.write(buffer, 0, len);     
		}                   
		// ISO-8859-1 maps each byte to one char, so byteTOString keeps every byte value from 0 to
		// 255.
		return new String(bs.toByteArray(), "ISO-8859-1");    
	}    
	public InputStream byteTOInputStream(byte[] msg) throws Exception{         
		return new ByteArrayInputStream(msg);
	}        
	public String byteTOString(byte[] msg) throws Exception{         
		return InputStreamTOString(byteTOInputStream(msg));     
	}   
}
