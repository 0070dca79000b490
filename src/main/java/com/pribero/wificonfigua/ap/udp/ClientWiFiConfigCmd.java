/*
 * Builds the byte frame that carries an SSID, password, host and port to the device. getSendCmd
 * resets the checksum field to four zero bytes and passes it to getCmd. getCmd lays out the
 * header, the length-prefixed strings and a little-endian port. getcheckSum computes a four-byte
 * sum into that same checksum array.
 */
package com.pribero.wificonfigua.ap.udp;

import android.util.Log;

public class ClientWiFiConfigCmd {

	public static String infoString;
	private byte[] start={(byte)0xee,(byte)0xee};
	private byte version=0x00;
	private int length=0x00;
	private byte[] serialno={0x00,0x01};
	private byte[] checksum={0x00,0x00,0x00,0x00};
	private byte coding=0x00;
	private int ssid_length=0;
	private int pw_length=0;
	private int host_length=0;
	private byte[] key={0x01,0x02,0x03,0x04};
		
	public byte[] getSendCmd(WifiInformation information){
		
		// checksum starts non-null and nothing shown sets it to null, so the frame carries four
		// zero checksum bytes and any result getcheckSum left in the field is overwritten.
		if(checksum!=null){
			checksum=new byte[]{0x00,0x00,0x00,0x00};
		}		
		return getCmd(information,checksum);
	}
	
	

	private byte[] getCmd(WifiInformation information,byte[] checnum) {
		byte[]ssid=information.getSsidString().getBytes();
		byte[]pw=information.getPwString().getBytes();
		byte[]host=information.getHost().getBytes();
		byte[] port=shortToBytesLE((short)information.getPort());

		
		int cmdLength=2+1+1+2+4+1+1+ssid.length+1+pw.length+1+host.length+2;
		
		length=cmdLength;
		ssid_length=ssid.length;
		pw_length=pw.length;
		host_length=host.length;
		byte[]cmd=new byte[cmdLength];
		cmd[0]=start[0];
		cmd[1]=start[1];
		cmd[2]=version;
		// Only the low 8 bits of the total length fit, so a 300-byte frame records 44; each
		// string-length byte is cut the same way.
		cmd[3]=(byte)(cmdLength&0xFF);
		cmd[4]=serialno[0];
		cmd[5]=serialno[1];
		
		cmd[6]=checnum[0];
		cmd[7]=checnum[1];
		cmd[8]=checnum[2];
		cmd[9]=checnum[3];
		
		cmd[10]=coding;
		
		cmd[11]=(byte)(ssid_length&0xFF);
		for(int i=0;i<ssid.length;i++){
			cmd[12+i]=ssid[i];
		}
		cmd[12+ssid_length]=(byte)(pw_length&0xFF);
		for(int i=0;i<pw.length;i++){
			cmd[13+ssid_length+i]=pw[i];
		}
		try{
			
			Log.v("cmd[ssid_length+13]", ""+cmd[ssid_length+13]);
		}catch(Exception e){
			e.printStackTrace();
		}
		cmd[13+ssid_length+pw_length]=(byte)(host_length&0xFF);
		for(int i=0;i<host.length;i++){
			cmd[14+ssid_length+pw_length+i]=host[i];
		}
		for(int i=0;i<port.length;i++){
			cmd[14+ssid_length+pw_length+host_length+i]=port[i];
		}
		return cmd;
		
	}
	
	// low byte first
	private static byte[] shortToBytesLE(short s) {
         // Port 50000 casts to the short 0xC350 and comes out as {0x50, 0xC3}; values above 65535
         // lose their high bits in the cast.
         byte[] targets = new byte[2];
         for (int i = 0; i < 2; i++) {  
             targets[i] = new Integer(s & 0xFF).byteValue();  
             s >>= 8;  
         }  
         return targets;  
     } 
	
	
	
		
		
		/**
		 * Sums every fourth byte into each of four lanes with byte wraparound, then chains the
		 * lanes. For data {1,2,3,4,5} the lanes are 6, 2, 3 and 4; with serialno[1]=1 and key
		 * {1,2,3,4} the result is 8, 13, 20, 29. Returns the shared checksum array itself.
		 */
		public byte[] getcheckSum(byte[] data){
			byte sum_of0=0;
			for (int i = 0; i < data.length; i++) {
				if(i*4<data.length){
					sum_of0+=data[i*4];					
				}
			}
			byte sum_of1=0;
			for (int i = 0; i < data.length; i++) {
				if(i*4+1<data.length){
					sum_of1+=data[i*4+1];
				}
			}
			byte sum_of2=0;
			for (int i = 0; i < data.length; i++) {
				if(i*4+2<data.length){
					sum_of2+=data[i*4+2];				
				}
			}
			byte sum_of3=0;
			for (int i = 0; i < data.length; i++) {
				if(i*4+3<data.length){
					sum_of3+=data[i*4+3];				
				}
			}

			checksum[0]=(byte) (sum_of0+serialno[1]+key[0]);
			checksum[1]=(byte) (sum_of1+serialno[1]+key[1]+checksum[0]);
			checksum[2]=(byte) (sum_of2+serialno[1]+key[2]+checksum[1]);
			checksum[3]=(byte) (sum_of3+serialno[1]+key[3]+checksum[2]);

			return checksum;	
		}

}
