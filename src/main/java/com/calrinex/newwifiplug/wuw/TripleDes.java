/*
 * Encrypts or decrypts a byte buffer in place with three-key triple DES, one 8-byte block at a
 * time, working on arrays that hold one bit per byte instead of packed words. The constructor
 * fills the eight S-boxes. TripleDES then expands the 24-byte key into 48 round subkeys, unpacks
 * each block into 64 bits, and runs three 16-round DES passes whose subkey order depends on the
 * cry flag. It finally packs the bits back into data. getInt is used throughout to read bytes as 0
 * to 255, and since every working buffer is an instance field, one instance must not run two
 * TripleDES calls at once.
 */
package com.calrinex.newwifiplug.wuw;

/**
 * Holds fixed permutation tables, which store 1-based bit positions, plus mutable scratch buffers.
 * No buffer carries meaning from one call to the next, because key bits, subkeys and block bits
 * are all rewritten on every call before they are read.
 */
public class TripleDes
{
  //TripleDes function 3DES算法的实现
//3DES算法的参数 IP,IP-1:初始置换，逆置换
byte[] DES_IP = {58,50,42,34,26,18,10,2,60,52,44,36,28,20,12,4,62,54,46,38,30,22,14,6,64,56,48,40,32,
         24,16,8,57,49,41,33,25,17,9,1,59,51,43,35,27,19,11,3,61,53,45,37,29,21,13,5,63,55,47,39,31,23,15,7},
         DES_IP_1={40,8,48,16,56,24,64,32,39,7,47,15,55,23,63,31,38,6,46,14,54,22,62,30,37,5,45,13,53,21,61,
         29,36,4,44,12,52,20,60,28,35,3,43,11,51,19,59,27,34,2,42,10,50,18,58,26,33,1,41,9,49,17,57,25},
//          PC_1:密钥置换选择1
         DES_PC_1={57,49,41,33,25,17,9,1,58,50,42,34,26,18,10,2,59,51,43,35,27,19,11,3,60,52,
         44,36,63,55,47,39,31,23,15,7,62,54,46,38,30,22,14,6,61,53,45,37,29,21,13,5,28,20,12,4},
//          PC_2:密钥置换选择2
         DES_PC_2={14,17,11,24,1,5,3,28,15,6,21,10,23,19,12,4,26,8,16,7,27,20,13,2,41,52,31,37,
         47,55,30,40,51,45,33,48,44,49,39,56,34,53,46,42,50,36,29,32},
//          shift:每轮子密钥循环左移的位数
         shift={1,1,2,2,2,2,2,2,1,2,2,2,2,2,2,1},
//          DES_E:扩展置换
         DES_E={32,1,2,3,4,5,4,5,6,7,8,9,8,9,10,11,12,13,12,13,14,15,16,17,16,17,18,19,20,21,20,
         21,22,23,24,25,24,25,26,27,28,29,28,29,30,31,32,1};
//         DES_S[8][4][16]用于轮函数，DES_P用于P置换
         byte[][][] DES_S;

          /**
           * DES_P lists 1-based positions into the 32 S-box output bits. The scratch buffers are
           * sized in bits, one bit per byte: M and M2 hold a 64-bit block, RSK the 48-bit expanded
           * half, RSK2 and temp 32-bit halves, key the 192 key bits, key3 a copy of the 24 key
           * bytes that gets shifted, and key2 the three 56-bit PC-1 results.
           */
          byte[] DES_P = {16,7,20,21,29,12,28,17,1,15,23,26,5,18,31,10,2,8,24,14,32,27,3,9,19,13,30,6,
                         22,11,4,25},M=new byte[64],M2=new byte[64],
                         RSK= new byte[48],RSK2= new byte[32],temp= new byte[32],
                         key =new byte[24*8], key3=new byte[24], key2 = new byte[8*21];
          /**
           * Rows 0-15, 16-31 and 32-47 are the 16 round subkeys derived from the first, second and
           * third 8 bytes of the key, each row 48 bits.
           */
          byte[][] subkey =new byte[48][48];//每轮的子密钥

  public TripleDes()
  {
	// Each S-box gets four rows of 16 values, and each row is a fresh array, so no two rows share
	// storage even though the temp_num variable is reused; any index a row leaves unassigned holds
	// Java's default of 0.
	DES_S = new byte[8][][];

	byte[] temp_num = new byte[16];
	temp_num[0] = 14;
	temp_num[1] = 4;
	temp_num[2] = 13;
	temp_num[3] = 1;
	temp_num[4] = 2;
	temp_num[5] = 15;
	temp_num[6] = 11;
	temp_num[7] = 8;
	temp_num[8] = 3;
	temp_num[9] = 10;
	temp_num[10] = 6;
	temp_num[11] = 12;
	temp_num[12] = 5;
	temp_num[13] = 9;
	temp_num[14] = 0;
	temp_num[15] = 7;
	DES_S[0] = new byte[4][];
	DES_S[0][0] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 0;
	temp_num[1] = 15;
	temp_num[2] = 7;
	temp_num[3] = 4;
	temp_num[4] = 14;
	temp_num[5] = 2;
	temp_num[6] = 13;
	temp_num[7] = 1;
	temp_num[8] = 10;
	temp_num[9] = 6;
	temp_num[10] = 12;
	temp_num[11] = 11;
	temp_num[12] = 9;
	temp_num[13] = 5;
	temp_num[14] = 3;
	temp_num[15] = 8;
	DES_S[0][1] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 4;
	temp_num[1] = 1;
	temp_num[2] = 14;
	temp_num[3] = 8;
	temp_num[4] = 13;
	temp_num[5] = 6;
	temp_num[6] = 2;
	temp_num[7] = 11;
	temp_num[8] = 15;
	temp_num[9] = 12;
	temp_num[10] = 9;
	temp_num[11] = 7;
	temp_num[12] = 3;
	temp_num[13] = 10;
	temp_num[14] = 5;
	DES_S[0][2] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 15;
	temp_num[1] = 12;
	temp_num[2] = 8;
	temp_num[3] = 2;
	temp_num[4] = 4;
	temp_num[5] = 9;
	temp_num[6] = 1;
	temp_num[7] = 7;
	temp_num[8] = 5;
	temp_num[9] = 11;
	temp_num[10] = 3;
	temp_num[11] = 14;
	temp_num[12] = 10;
	temp_num[14] = 6;
	temp_num[15] = 13;
	DES_S[0][3] = temp_num;

	byte[] temp_num2 = new byte[16];
	temp_num2[0] = 15;
	temp_num2[1] = 1;
	temp_num2[2] = 8;
	temp_num2[3] = 14;
	temp_num2[4] = 6;
	temp_num2[5] = 11;
	temp_num2[6] = 3;
	temp_num2[7] = 4;
	temp_num2[8] = 9;
	temp_num2[9] = 7;
	temp_num2[10] = 2;
	temp_num2[11] = 13;
	temp_num2[12] = 12;
	temp_num2[14] = 5;
	temp_num2[15] = 10;
	DES_S[1] = new byte[4][];
	DES_S[1][0] = temp_num2;
	temp_num = new byte[16];
	temp_num[0] = 3;
	temp_num[1] = 13;
	temp_num[2] = 4;
	temp_num[3] = 7;
	temp_num[4] = 15;
	temp_num[5] = 2;
	temp_num[6] = 8;
	temp_num[7] = 14;
	temp_num[8] = 12;
	temp_num[10] = 1;
	temp_num[11] = 10;
	temp_num[12] = 6;
	temp_num[13] = 9;
	temp_num[14] = 11;
	temp_num[15] = 5;
	DES_S[1][1] = temp_num;
	temp_num = new byte[16];
	temp_num[1] = 14;
	temp_num[2] = 7;
	temp_num[3] = 11;
	temp_num[4] = 10;
	temp_num[5] = 4;
	temp_num[6] = 13;
	temp_num[7] = 1;
	temp_num[8] = 5;
	temp_num[9] = 8;
	temp_num[10] = 12;
	temp_num[11] = 6;
	temp_num[12] = 9;
	temp_num[13] = 3;
	temp_num[14] = 2;
	temp_num[15] = 15;
	DES_S[1][2] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 13;
	temp_num[1] = 8;
	temp_num[2] = 10;
	temp_num[3] = 1;
	temp_num[4] = 3;
	temp_num[5] = 15;
	temp_num[6] = 4;
	temp_num[7] = 2;
	temp_num[8] = 11;
	temp_num[9] = 6;
	temp_num[10] = 7;
	temp_num[11] = 12;
	temp_num[13] = 5;
	temp_num[14] = 14;
	temp_num[15] = 9;
	DES_S[1][3] = temp_num;

	byte[] temp_num3 = new byte[16];
	temp_num3[0] = 10;
	temp_num3[2] = 9;
	temp_num3[3] = 14;
	temp_num3[4] = 6;
	temp_num3[5] = 3;
	temp_num3[6] = 15;
	temp_num3[7] = 5;
	temp_num3[8] = 1;
	temp_num3[9] = 13;
	temp_num3[10] = 12;
	temp_num3[11] = 7;
	temp_num3[12] = 11;
	temp_num3[13] = 4;
	temp_num3[14] = 2;
	temp_num3[15] = 8;
	DES_S[2] = new byte[4][];
	DES_S[2][0] = temp_num3;
	temp_num = new byte[16];
	temp_num[0] = 13;
	temp_num[1] = 7;
	temp_num[3] = 9;
	temp_num[4] = 3;
	temp_num[5] = 4;
	temp_num[6] = 6;
	temp_num[7] = 10;
	temp_num[8] = 2;
	temp_num[9] = 8;
	temp_num[10] = 5;
	temp_num[11] = 14;
	temp_num[12] = 12;
	temp_num[13] = 11;
	temp_num[14] = 15;
	temp_num[15] = 1;
	DES_S[2][1] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 13;
	temp_num[1] = 6;
	temp_num[2] = 4;
	temp_num[3] = 9;
	temp_num[4] = 8;
	temp_num[5] = 15;
	temp_num[6] = 3;
	temp_num[8] = 11;
	temp_num[9] = 1;
	temp_num[10] = 2;
	temp_num[11] = 12;
	temp_num[12] = 5;
	temp_num[13] = 10;
	temp_num[14] = 14;
	temp_num[15] = 7;
	DES_S[2][2] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 1;
	temp_num[1] = 10;
	temp_num[2] = 13;
	temp_num[4] = 6;
	temp_num[5] = 9;
	temp_num[6] = 8;
	temp_num[7] = 7;
	temp_num[8] = 4;
	temp_num[9] = 15;
	temp_num[10] = 14;
	temp_num[11] = 3;
	temp_num[12] = 11;
	temp_num[13] = 5;
	temp_num[14] = 2;
	temp_num[15] = 12;
	DES_S[2][3] = temp_num;

	byte[] temp_num4 = new byte[16];
	temp_num4[0] = 7;
	temp_num4[1] = 13;
	temp_num4[2] = 14;
	temp_num4[3] = 3;
	temp_num4[5] = 6;
	temp_num4[6] = 9;
	temp_num4[7] = 10;
	temp_num4[8] = 1;
	temp_num4[9] = 2;
	temp_num4[10] = 8;
	temp_num4[11] = 5;
	temp_num4[12] = 11;
	temp_num4[13] = 12;
	temp_num4[14] = 4;
	temp_num4[15] = 15;
	DES_S[3] = new byte[4][];
	DES_S[3][0] = temp_num4;
	temp_num = new byte[16];
	temp_num[0] = 13;
	temp_num[1] = 8;
	temp_num[2] = 11;
	temp_num[3] = 5;
	temp_num[4] = 6;
	temp_num[5] = 15;
	temp_num[7] = 3;
	temp_num[8] = 4;
	temp_num[9] = 7;
	temp_num[10] = 2;
	temp_num[11] = 12;
	temp_num[12] = 1;
	temp_num[13] = 10;
	temp_num[14] = 14;
	temp_num[15] = 9;
	DES_S[3][1] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 10;
	temp_num[1] = 6;
	temp_num[2] = 9;
	temp_num[4] = 12;
	temp_num[5] = 11;
	temp_num[6] = 7;
	temp_num[7] = 13;
	temp_num[8] = 15;
	temp_num[9] = 1;
	temp_num[10] = 3;
	temp_num[11] = 14;
	temp_num[12] = 5;
	temp_num[13] = 2;
	temp_num[14] = 8;
	temp_num[15] = 4;
	DES_S[3][2] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 3;
	temp_num[1] = 15;
	temp_num[3] = 6;
	temp_num[4] = 10;
	temp_num[5] = 1;
	temp_num[6] = 13;
	temp_num[7] = 8;
	temp_num[8] = 9;
	temp_num[9] = 4;
	temp_num[10] = 5;
	temp_num[11] = 11;
	temp_num[12] = 12;
	temp_num[13] = 7;
	temp_num[14] = 2;
	temp_num[15] = 14;
	DES_S[3][3] = temp_num;

	byte[] temp_num5 = new byte[16];
	temp_num5[0] = 2;
	temp_num5[1] = 12;
	temp_num5[2] = 4;
	temp_num5[3] = 1;
	temp_num5[4] = 7;
	temp_num5[5] = 10;
	temp_num5[6] = 11;
	temp_num5[7] = 6;
	temp_num5[8] = 8;
	temp_num5[9] = 5;
	temp_num5[10] = 3;
	temp_num5[11] = 15;
	temp_num5[12] = 13;
	temp_num5[14] = 14;
	temp_num5[15] = 9;
	DES_S[4] = new byte[4][];
	DES_S[4][0] = temp_num5;
	temp_num = new byte[16];
	temp_num[0] = 14;
	temp_num[1] = 11;
	temp_num[2] = 2;
	temp_num[3] = 12;
	temp_num[4] = 4;
	temp_num[5] = 7;
	temp_num[6] = 13;
	temp_num[7] = 1;
	temp_num[8] = 5;
	temp_num[10] = 15;
	temp_num[11] = 10;
	temp_num[12] = 3;
	temp_num[13] = 9;
	temp_num[14] = 8;
	temp_num[15] = 6;
	DES_S[4][1] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 4;
	temp_num[1] = 2;
	temp_num[2] = 1;
	temp_num[3] = 11;
	temp_num[4] = 10;
	temp_num[5] = 13;
	temp_num[6] = 7;
	temp_num[7] = 8;
	temp_num[8] = 15;
	temp_num[9] = 9;
	temp_num[10] = 12;
	temp_num[11] = 5;
	temp_num[12] = 6;
	temp_num[13] = 3;
	temp_num[15] = 14;
	DES_S[4][2] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 11;
	temp_num[1] = 8;
	temp_num[2] = 12;
	temp_num[3] = 7;
	temp_num[4] = 1;
	temp_num[5] = 14;
	temp_num[6] = 2;
	temp_num[7] = 13;
	temp_num[8] = 6;
	temp_num[9] = 15;
	temp_num[11] = 9;
	temp_num[12] = 10;
	temp_num[13] = 4;
	temp_num[14] = 5;
	temp_num[15] = 3;
	DES_S[4][3] = temp_num;

	byte[] temp_num6 = new byte[16];
	temp_num6[0] = 12;
	temp_num6[1] = 1;
	temp_num6[2] = 10;
	temp_num6[3] = 15;
	temp_num6[4] = 9;
	temp_num6[5] = 2;
	temp_num6[6] = 6;
	temp_num6[7] = 8;
	temp_num6[9] = 13;
	temp_num6[10] = 3;
	temp_num6[11] = 4;
	temp_num6[12] = 14;
	temp_num6[13] = 7;
	temp_num6[14] = 5;
	temp_num6[15] = 11;
	DES_S[5] = new byte[4][];
	DES_S[5][0] = temp_num6;
	temp_num = new byte[16];
	temp_num[0] = 10;
	temp_num[1] = 15;
	temp_num[2] = 4;
	temp_num[3] = 2;
	temp_num[4] = 7;
	temp_num[5] = 12;
	temp_num[6] = 9;
	temp_num[7] = 5;
	temp_num[8] = 6;
	temp_num[9] = 1;
	temp_num[10] = 13;
	temp_num[11] = 14;
	temp_num[12] = 0;
	temp_num[13] = 11;
	temp_num[14] = 3;
	temp_num[15] = 8;
	DES_S[5][1] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 9;
	temp_num[1] = 14;
	temp_num[2] = 15;
	temp_num[3] = 5;
	temp_num[4] = 2;
	temp_num[5] = 8;
	temp_num[6] = 12;
	temp_num[7] = 3;
	temp_num[8] = 7;
	temp_num[10] = 4;
	temp_num[11] = 10;
	temp_num[12] = 1;
	temp_num[13] = 13;
	temp_num[14] = 11;
	temp_num[15] = 6;
	DES_S[5][2] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 4;
	temp_num[1] = 3;
	temp_num[2] = 2;
	temp_num[3] = 12;
	temp_num[4] = 9;
	temp_num[5] = 5;
	temp_num[6] = 15;
	temp_num[7] = 10;
	temp_num[8] = 11;
	temp_num[9] = 14;
	temp_num[10] = 1;
	temp_num[11] = 7;
	temp_num[12] = 6;
	temp_num[14] = 8;
	temp_num[15] = 13;
	DES_S[5][3] = temp_num;

	byte[] temp_num7 = new byte[16];
	temp_num7[0] = 4;
	temp_num7[1] = 11;
	temp_num7[2] = 2;
	temp_num7[3] = 14;
	temp_num7[4] = 15;
	temp_num7[6] = 8;
	temp_num7[7] = 13;
	temp_num7[8] = 3;
	temp_num7[9] = 12;
	temp_num7[10] = 9;
	temp_num7[11] = 7;
	temp_num7[12] = 5;
	temp_num7[13] = 10;
	temp_num7[14] = 6;
	temp_num7[15] = 1;
	DES_S[6] = new byte[4][];
	DES_S[6][0] = temp_num7;
	temp_num = new byte[16];
	temp_num[0] = 13;
	temp_num[2] = 11;
	temp_num[3] = 7;
	temp_num[4] = 4;
	temp_num[5] = 9;
	temp_num[6] = 1;
	temp_num[7] = 10;
	temp_num[8] = 14;
	temp_num[9] = 3;
	temp_num[10] = 5;
	temp_num[11] = 12;
	temp_num[12] = 2;
	temp_num[13] = 15;
	temp_num[14] = 8;
	temp_num[15] = 6;
	DES_S[6][1] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 1;
	temp_num[1] = 4;
	temp_num[2] = 11;
	temp_num[3] = 13;
	temp_num[4] = 12;
	temp_num[5] = 3;
	temp_num[6] = 7;
	temp_num[7] = 14;
	temp_num[8] = 10;
	temp_num[9] = 15;
	temp_num[10] = 6;
	temp_num[11] = 8;
	temp_num[12] = 0;
	temp_num[13] = 5;
	temp_num[14] = 9;
	temp_num[15] = 2;
	DES_S[6][2] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 6;
	temp_num[1] = 11;
	temp_num[2] = 13;
	temp_num[3] = 8;
	temp_num[4] = 1;
	temp_num[5] = 4;
	temp_num[6] = 10;
	temp_num[7] = 7;
	temp_num[8] = 9;
	temp_num[9] = 5;
	temp_num[11] = 15;
	temp_num[12] = 14;
	temp_num[13] = 2;
	temp_num[14] = 3;
	temp_num[15] = 12;
	DES_S[6][3] = temp_num;

	byte[] temp_num8 = new byte[16];
	temp_num8[0] = 13;
	temp_num8[1] = 2;
	temp_num8[2] = 8;
	temp_num8[3] = 4;
	temp_num8[4] = 6;
	temp_num8[5] = 15;
	temp_num8[6] = 11;
	temp_num8[7] = 1;
	temp_num8[8] = 10;
	temp_num8[9] = 9;
	temp_num8[10] = 3;
	temp_num8[11] = 14;
	temp_num8[12] = 5;
	temp_num8[14] = 12;
	temp_num8[15] = 7;
	DES_S[7] = new byte[4][];
	DES_S[7][0] = temp_num8;
	temp_num = new byte[16];
	temp_num[0] = 1;
	temp_num[1] = 15;
	temp_num[2] = 13;
	temp_num[3] = 8;
	temp_num[4] = 10;
	temp_num[5] = 3;
	temp_num[6] = 7;
	temp_num[7] = 4;
	temp_num[8] = 12;
	temp_num[9] = 5;
	temp_num[10] = 6;
	temp_num[11] = 11;
	temp_num[13] = 14;
	temp_num[14] = 9;
	temp_num[15] = 2;
	DES_S[7][1] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 7;
	temp_num[1] = 11;
	temp_num[2] = 4;
	temp_num[3] = 1;
	temp_num[4] = 9;
	temp_num[5] = 12;
	temp_num[6] = 14;
	temp_num[7] = 2;
	temp_num[9] = 6;
	temp_num[10] = 10;
	temp_num[11] = 13;
	temp_num[12] = 15;
 	temp_num[13] = 3;
	temp_num[14] = 5;
	temp_num[15] = 8;
	DES_S[7][2] = temp_num;
	temp_num = new byte[16];
	temp_num[0] = 2;
	temp_num[1] = 1;
	temp_num[2] = 14;
	temp_num[3] = 7;
	temp_num[4] = 4;
	temp_num[5] = 10;
	temp_num[6] = 8;
	temp_num[7] = 13;
	temp_num[8] = 15;
	temp_num[9] = 12;
	temp_num[10] = 9;
	temp_num[12] = 3;
	temp_num[13] = 5;
	temp_num[14] = 6;
	temp_num[15] = 11;
	DES_S[7][3] = temp_num;
  }

  /**
   * Prints the label, a tab, then the first n entries as signed decimals; n must not exceed
   * b.length or the loop throws ArrayIndexOutOfBoundsException.
   */
  void printBytes(String a, byte[] b, int n)
  {
      System.out.print(a + "\t");

      for (int i = 0; i < n; i++)
      {
          System.out.print(b[i] + " ");
      }

      System.out.println();
  }

  //k1=subkey[0..15][], k2=subkey[16..31][], k3=subkey[32..47][]
  // data按8字节分块原地处理，keys为24字节密钥，n为数据长度，cry为0时第一轮按正序使用子密钥，否则按逆序
  void TripleDES(byte data[],byte keys[], int n, byte cry)
  {
         // data is changed in place and must hold at least the rounded-up block count times 8
         // bytes; keys must hold at least 24 bytes and is only read, since each byte is copied
         // into key3 before being shifted.
         int p1, p2, p3,  // 子密钥指针
         i, j;
         for (i = 0; i < 24; i++)//初始化key[192]（192=8*24）, 供PC-1使用
         {  key3[i]= keys[i];
            // Bits come off the low end: j runs 7 down to 1, storing the lowest bit and shifting
            // right, then the leftover top bit goes to slot i*8, so slot i*8 is the most
            // significant. Key byte 5 (00000101) sets slots 5 and 7 of its group to 1 and the rest
            // to 0.
            for (j = 7; j > 0; j--)//按位拆分，低位在后
            {
                key[(i << 3)+j] = (byte) (getInt(key3[i]) % 2);
                // getInt makes the shift unsigned: byte -128 reads as 128 and shifts to 64,
                // whereas a signed shift would give -64 and then a negative remainder from the
                // next %2.
                key3[i] = (byte) (getInt(key3[i]) >> 1);
            }
            key[i << 3] = (byte) (getInt(key3[i]) % 2);	//最高位
        }
        //初始PC-1置换，三个密钥各56位
        for (i = 0; i < 56; i++)
        {
            // DES_PC_1 is 1-based, so -1 indexes the first key's bits 0-63; +63 equals -1+64 for
            // the second key and +127 equals -1+128 for the third, giving three 56-bit blocks at
            // offsets 0, 56 and 112.
            key2[i] = key[DES_PC_1[i] - 1];            //k1
            key2[i + 56] = key[DES_PC_1[i] + 63];      //k2
            key2[i + 112] = key[DES_PC_1[i] + 127];    //k3
         }

        // Within each 56-bit block the first 28 bits form the C half and the next 28 the D half.
        // Both halves of all three keys rotate left by shift[i] before PC-2 runs, so the rotations
        // accumulate across the 16 iterations.
        for (i = 0; i < 16; i++) //generate 16 subkey
        {
            if (shift[i] == 1)
            {
                for (p3 = 0; p3 < 56 * 3 ;p3 +=  56)
                {
                    // a1 and a2 save the first bit of C and D before the copy overwrites them,
                    // then go into the last slot of each half, offsets 27 and 55 from p3.
                    byte  a1 = key2[p3],
                            a2 = key2[p3 + 28];
                    for (p2 = p3; p2 < p3 + 27; p2++)
                    {
                        key2[p2] = key2[p2 + 1];
                        key2[p2 + 28] = key2[p2 + 29];
                    }
                    key2[p3 + 27] = a1;
                    key2[p3 + 27 + 28] = a2;
                }
             }//end shift ==1
            else if (shift[i] == 2)
            {
                for (p3 = 0; p3 < (56*3); p3 += 56)
                {
                    // The two-bit rotation saves the first two bits of each half, moves 26 bits
                    // down by two, and puts the saved bits back at offsets 26 and 27 of each half
                    // in their original order.
                    byte  a1 = key2[p3],
                             a2 = key2[p3 + 1],
                             a3 = key2[p3 + 28],
                             a4 = key2[p3 + 29];
                    for (p2 = p3; p2 < p3 + 26; p2++)
                    {
                        key2[p2] = key2[p2 + 2];
                        key2[p2 + 28] = key2[p2 + 30];
                    }
                    key2[p3 + 26] = a1;
                    key2[p3 + 26 + 1] = a2;
                    key2[p3 + 26 + 28] = a3;
                    key2[p3 + 26 + 1 + 28] = a4;
                }
            }//end shift ==2

            p3 = i;
            for (p2 = 0; p2 < 48; p2++)//每轮的子密钥由PC-2置换得到
            {
                // DES_PC_2 is 1-based over one 56-bit block; +55 and +111 are -1 plus the 56 and
                // 112 offsets of the second and third keys.
                subkey[p3][p2] = key2[DES_PC_2[p2] - 1];
                subkey[p3 + 16][p2] = key2[DES_PC_2[p2] + 55];
                subkey[p3 + 32][p2] = key2[DES_PC_2[p2] + 111];
            }
        }//end for generate subkey

        //加密过程
        {
            // k selects the subkey order for the current pass: 0 takes rows roundAdd to
            // roundAdd+15 forward, while any other value takes rows 47-roundAdd down to
            // 32-roundAdd.
            byte k = cry;

            int sBoxVal = 0, sBoxRow = 0, sBoxCol = 0,roundAdd ,s;
            // A partial trailing block counts as whole: n of 10 gives 2 blocks, so bytes 0-15 of
            // data are read and rewritten.
            int blockCount = (n % 8 != 0) ? (n >> 3) + 1 : n >> 3;//按块加密，块长度8byte
            for (int m = 0; m < blockCount; m++)
            {
                for (p1 = 0; p1 < 8; p1++) //依次对block的8个元素按位拆分
                {
                    for (i = 7; i > 0; i--)
                    {
                        // Each block byte is unpacked most significant bit first into
                        // M[p1*8..p1*8+7], shifting the data byte right as it goes; the byte is
                        // overwritten later when the block is packed back.
                        M[(p1 << 3) + i] = (byte) (getInt(data[(m << 3) + p1]) % 2);
                        data[(m << 3) + p1] = (byte) (getInt(data[(m << 3) + p1]) >> 1);
                    }
                    M[p1 << 3] = (byte) (getInt(data[(m << 3) + p1]) % 2);
                }
                //3重DES，分别使用子密钥subkey[0..15],subkey[16..31],subkey[32..47]
                for (s=0;s<3;s++)
                {
                    // roundAdd is 0, 16 and 32 for passes 0, 1 and 2. With cry 0, k runs 0, 1, 0,
                    // so the passes use rows 0-15, then 47-p3-16 (31 down to 16), then 32-47:
                    // first key forward, second reversed, third forward. With cry 1 the passes use
                    // rows 47 down to 32, then 16-31, then 15 down to 0, which undoes the cry 0
                    // sequence.
                    roundAdd = s * 16;
                    // Toggling twice per block returns k to cry when cry is 0 or 1, so every block
                    // starts with the same order.
                    if(s>0)k = k==1?(byte)0:(byte)1;
                    for (i = 0; i < 64; i++) //IP初始置换
                    {
                        // The three passes are chained on M: each applies IP to the previous
                        // pass's IP-1 output, so the block stays unpacked until all three finish.
                        M2[i] = M[DES_IP[i] - 1];
                     }

                        for ( p3=0; p3 < 16; p3 ++)
                        {

                            for (p2 = 0; p2 < 48; p2++)
                            {
                                // The right half lives in M2[32..63], and DES_E positions 1-32
                                // plus 31 land there. Because every bit is 0 or 1, the inequality
                                // test yields the XOR with the subkey bit.
                                if (k==0)
                                     RSK[p2] = M2[DES_E[p2] +31] == subkey[roundAdd+p3][p2] ? (byte) 0 : (byte) 1; //扩展置换后与子密钥异或
                                else
                                     RSK[p2] = M2[DES_E[p2] +31] ==
                                                                            subkey[47-p3-roundAdd][p2] ? (byte) 0 : (byte) 1;
                            }
                            //S盒替换
                            for (p2 = 0; p2 < 8; p2++)
                            {
                                // Each S-box takes six bits: the outer two pick the row and the
                                // middle four the column. Bits 1,0,1,1,0,1 give row 2+1=3 and
                                // column 0110 = 6.
                                sBoxRow = ((getInt(RSK[p2 * 6])<<1)+RSK[p2 * 6+5]);//first and last bit

                                sBoxCol = ((getInt(RSK[p2 * 6+1])<<3)+
                                            (getInt(RSK[p2 * 6+2])<<2)+
                                            (getInt(RSK[p2 * 6+3])<<1)+
                                            getInt(RSK[p2 * 6+4]));//mid 4 bit

                                // The 4-bit S-box value is written most significant bit first into
                                // RSK2[p2*4..p2*4+3], with slot 3 filled first from the low end.
                                sBoxVal =DES_S[p2][sBoxRow][sBoxCol];
                                 //S盒输出拆分为4位
                                RSK2[(p2 << 2) + 3] = (byte) (getInt((byte)sBoxVal )% 2);
                                sBoxVal =  (byte)(getInt((byte)sBoxVal )>>1);

                                RSK2[(p2 << 2) + 2] = (byte) (getInt((byte)sBoxVal) % 2);
                                sBoxVal = (byte)(getInt((byte)sBoxVal ) >> 1);

                                RSK2[(p2 << 2) + 1] = (byte) (getInt((byte)sBoxVal) % 2);
                                sBoxVal = (byte)(getInt((byte)sBoxVal ) >> 1);

                                RSK2[(p2 << 2)] = (byte) (getInt((byte)sBoxVal) % 2);
                            }
                            for (p2 = 0; p2 < 32; p2++)
                            {
                                 // L is M2[0..31], and temp becomes the new right half: the
                                 // P-permuted S-box output XOR L.
                                 temp[p2] = RSK2[DES_P[p2] - 1]==M2[p2] ? (byte)0: (byte)1;//P置换后的结果与L进行异或
                            }
                            // Rounds 0-14 move R into L and temp into R. Round 15 writes temp into
                            // L and leaves R in place, so the final halves are not swapped; this
                            // is what lets the same routine decrypt just by reversing the subkey
                            // order.
                            if (p3 < 15)
                            {
                                //本轮的R作为下一轮的L
                                for (p2 = 0; p2 < 32; p2++)
                                {
                                    M2[p2] = M2[p2 + 32];
                                    M2[p2 + 32] = temp[p2];
                                }
                            }
                            else
                            {
                                //最后一轮不交换
                                for (p2 = 0; p2 < 32; p2++)
                                {
                                    M2[p2] = temp[p2];
                                }
                            }

                        }//end  for (p3 = 0; p3 < 16; p3++)

                        for (i = 0; i < 64; i++)
                        {
                                M[i] = M2[DES_IP_1[i] - 1];//IP-1末置换
                        }
         			}

                //按位合并写回data
                for(p1=0;p1<8;p1++)
                {
                    // Repacking mirrors the unpacking: M[p1*8] becomes bit 7 and M[p1*8+7] becomes
                    // bit 0, so each byte returns to its own position in data.
                    p2=p1<<3;data[(m << 3) + p1]
                    =(byte) (
                          (getInt(M[p2]) << 7) +
                          (getInt(M[p2+1]) << 6) +
                          (getInt(M[p2+2]) << 5) +
                          (getInt(M[p2+3]) << 4) +
                          (getInt(M[p2+4]) << 3) +
                          (getInt(M[p2+5]) << 2) +
                          (getInt(M[p2+6]) << 1) +
                          getInt(M[p2+7])
                        );
                }
            }
        }//endof encrypt
    }

    //byte转为0~255的int
    int getInt(byte b)
    {
        int z;
        // Negative values get 256 added: -1 gives 255 and -128 gives 128, while 0-127 pass through
        // unchanged, so the result is always in 0 to 255.
        if ((z = b) < 0)
        {
            z = 256 + z;
        }

        return z;
    }

}
