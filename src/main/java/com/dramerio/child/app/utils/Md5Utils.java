/*
 * Computes an MD5 digest of a string and returns it as 32 lowercase hex characters. hash resets
 * the state and feeds the string's bytes to update, which buffers input and runs processBlock on
 * each full 64-byte block. finish then appends padding and the bit length and encodes the four
 * state words into digest. Because state, count, buffer and digest live on the instance, one
 * object must not hash two strings at once.
 */
package com.dramerio.child.app.utils;

import android.annotation.SuppressLint;

/**
 * MD5加密的模块
 */
public class Md5Utils {
    /**
     * Kept in longs, but only the low 32 bits of each word reach the output, because encode masks
     * everything above.
     */
    private long[] state = new long[4]; //保存hash的4个32位状态字
   
    /**
     * count[0] and count[1] hold the low and high halves of the message length in bits.
     */
    private long[] count = new long[2]; //记录hash块的位数情况
  
    private byte[] buffer = new byte[64]; //输入缓冲区
 
    private byte[] digest = new byte[16];//Hash的最终结果
    /**
     * Set by hash to the uppercase hex string; the value hash returns is a lowercase copy of it.
     */
    public String result; //Hash的最终结果的字符串表示
   /**
    * MD5构造函数
   */
   public Md5Utils() {
     reset();
   }
   /**
     * 无符号字节处理函数
    */
   public static long toUnsigned(byte b) {
     // Maps a signed byte to 0..255, so -1 becomes 255, and the shifts in decode carry no sign
     // bits.
     return (long) (b >= 0 ? b : 256 + b);
   }
   /**
     * MD5基本运算函数
    */
   private long auxF(long x, long y, long z) {
     return ((x & y) | ((~x) & z));
   }
   private long auxG(long x, long y, long z) {
    return ((x & z) | ((~z) & y));
   }
   private long auxH(long x, long y, long z) {
    return ((x ^ y) ^ z);
   }
   private long auxI(long x, long y, long z) {
    return (y ^ (x | (~z)));
   }

  
  
   /**按位循环左移函数（按32位int进行）*/
   private long rotateLeft(long message,
           long numBits) {
   // The int casts keep only the low 32 bits, so carries from the long additions in the apply
   // methods are dropped before rotating. The int result is sign-extended back to long.
   return ((int) message >>> (int) (32L - numBits)) | ((int) message << (int) numBits);
   }
   private long applyF(long a,
           long b, long c, long d, long x, long s, long t) {
     // Each step adds the round function, message word, constant and a, rotates by s and then adds
     // b.
     long rotation = auxF(b, c, d) + x + t + a;
     return b + rotateLeft(rotation, s);
   }
  
   private long applyG(long a,
           long b, long c, long d, long x, long s, long t) {
     long rotation = auxG(b, c, d) + x + t + a;
     return b + rotateLeft(rotation, s);
   }


   private long applyH(long a,
           long b, long c, long d, long x, long s, long t) {
     long rotation = auxH(b, c, d) + x + t + a;

    return b + rotateLeft(rotation, s);
   }
  
   private long applyI(long a,
           long b, long c, long d, long x, long s, long t) { 
     long rotation = auxI(b, c, d) + x + t + a;
     return b + rotateLeft(rotation, s);
   }
  
/**把64个字节分成16个子分组，每组4字节*/
   private void decode(long[] storeTo,
           byte[] readFrom, int numBytes) {
     // Reads numBytes bytes as little-endian 32-bit words, so bytes 01 02 03 04 become 0x04030201.
     // numBytes must be a multiple of 4.
     for (int i = 0, j = 0; i < numBytes; i += 4,
           j++) {
       storeTo[j] = (toUnsigned(readFrom[i])
               | (toUnsigned(readFrom[i + 1]) << 8)
               | (toUnsigned(readFrom[i + 2]) << 16)
               | (toUnsigned(readFrom[i + 3]) << 24)); 
     }
   }

   
   /**
    * Only the first byte is set, to 0x80, and the rest stay zero; finish passes a prefix of this
    * array as padding.
    */
   static final byte[] PADDING = new byte[64];
   static {
     
     PADDING[0] = (byte) 0x80;
  
   }

   
   private void encode(byte[] storeTo,
           long[] readFrom, int numBytes) {
     for (int i = 0, j = 0; i < numBytes; i += 4,
           j++) {
       // The inverse of decode: each word becomes four little-endian bytes, so 0x12345678 is
       // written as 78 56 34 12.
       storeTo[i] = (byte) (readFrom[j] & 0xFF);
       storeTo[i + 1] = (byte) ((readFrom[j] >>> 8)
               & 0xFF);
       storeTo[i + 2] = (byte) ((readFrom[j] >>> 16)
               & 0xFF);
       storeTo[i + 3] = (byte) ((readFrom[j] >>> 24)
               & 0xFF);
     }
   }

   /**处理一个512bit的分组 分4轮进行*/
   private void processBlock(byte[] buffer) {
     long a = this.state[0];
     long b = this.state[1];
     long c = this.state[2];
     long d = this.state[3];
     long[] x = new long[16];
     decode(x, buffer, 64);
     /*把512bit的分组分成Y0~Y15，总共16个Y，每个Yj由4个字节组成*/

   a = applyF(a, b, c, d, x[0], 7, 0xd76aa478L);
     d = applyF(d, a, b, c, x[1], 12, 0xe8c7b756L);
     c = applyF(c, d, a, b, x[2], 17, 0x242070dbL);
     b = applyF(b, c, d, a, x[3], 22, 0xc1bdceeeL);
     a = applyF(a, b, c, d, x[4], 7, 0xf57c0fafL);
     d = applyF(d, a, b, c, x[5], 12, 0x4787c62aL);
     c = applyF(c, d, a, b, x[6], 17, 0xa8304613L);
     b = applyF(b, c, d, a, x[7], 22, 0xfd469501L);
     a = applyF(a, b, c, d, x[8], 7, 0x698098d8L);
     d = applyF(d, a, b, c, x[9], 12, 0x8b44f7afL);
     c = applyF(c, d, a, b, x[10], 17, 0xffff5bb1L);
     b = applyF(b, c, d, a, x[11], 22, 0x895cd7beL);
     a = applyF(a, b, c, d, x[12], 7, 0x6b901122L);
     d = applyF(d, a, b, c, x[13], 12, 0xfd987193L);
     c = applyF(c, d, a, b, x[14], 17, 0xa679438eL);
     b = applyF(b, c, d, a, x[15], 22, 0x49b40821L);
   

     a = applyG(a, b, c, d, x[1], 5, 0xf61e2562L);
     d = applyG(d, a, b, c, x[6], 9, 0xc040b340L);
     c = applyG(c, d, a, b, x[11], 14, 0x265e5a51L);
     b = applyG(b, c, d, a, x[0], 20, 0xe9b6c7aaL);
     a = applyG(a, b, c, d, x[5], 5, 0xd62f105dL);
     d = applyG(d, a, b, c, x[10], 9, 0x2441453L);
     c = applyG(c, d, a, b, x[15], 14, 0xd8a1e681L);
     b = applyG(b, c, d, a, x[4], 20, 0xe7d3fbc8L);
     a = applyG(a, b, c, d, x[9], 5, 0x21e1cde6L);
     d = applyG(d, a, b, c, x[14], 9, 0xc33707d6L);
     c = applyG(c, d, a, b, x[3], 14, 0xf4d50d87L);
     b = applyG(b, c, d, a, x[8], 20, 0x455a14edL);
     a = applyG(a, b, c, d, x[13], 5, 0xa9e3e905L);
     d = applyG(d, a, b, c, x[2], 9, 0xfcefa3f8L);
     c = applyG(c, d, a, b, x[7], 14, 0x676f02d9L);
     b = applyG(b, c, d, a, x[12], 20, 0x8d2a4c8aL);
    

     a = applyH(a, b, c, d, x[5], 4, 0xfffa3942L);
     d = applyH(d, a, b, c, x[8], 11, 0x8771f681L);
     c = applyH(c, d, a, b, x[11], 16, 0x6d9d6122L);
     b = applyH(b, c, d, a, x[14], 23, 0xfde5380cL);
     a = applyH(a, b, c, d, x[1], 4, 0xa4beea44L);
     d = applyH(d, a, b, c, x[4], 11, 0x4bdecfa9L);
     c = applyH(c, d, a, b, x[7], 16, 0xf6bb4b60L);
     b = applyH(b, c, d, a, x[10], 23, 0xbebfbc70L);
     a = applyH(a, b, c, d, x[13], 4, 0x289b7ec6L);
     d = applyH(d, a, b, c, x[0], 11, 0xeaa127faL);
     c = applyH(c, d, a, b, x[3], 16, 0xd4ef3085L);
     b = applyH(b, c, d, a, x[6], 23, 0x4881d05L);
     a = applyH(a, b, c, d, x[9], 4, 0xd9d4d039L);
     d = applyH(d, a, b, c, x[12], 11, 0xe6db99e5L);
     c = applyH(c, d, a, b, x[15], 16, 0x1fa27cf8L);
     b = applyH(b, c, d, a, x[2], 23, 0xc4ac5665L);


     a = applyI(a, b, c, d, x[0], 6, 0xf4292244L);
     d = applyI(d, a, b, c, x[7], 10, 0x432aff97L);
     c = applyI(c, d, a, b, x[14], 15, 0xab9423a7L);
     b = applyI(b, c, d, a, x[5], 21, 0xfc93a039L);
     a = applyI(a, b, c, d, x[12], 6, 0x655b59c3L);
     d = applyI(d, a, b, c, x[3], 10, 0x8f0ccc92L);
     c = applyI(c, d, a, b, x[10], 15, 0xffeff47dL);
     b = applyI(b, c, d, a, x[1], 21, 0x85845dd1L);
     a = applyI(a, b, c, d, x[8], 6, 0x6fa87e4fL);
     d = applyI(d, a, b, c, x[15], 10, 0xfe2ce6e0L);
     c = applyI(c, d, a, b, x[6], 15, 0xa3014314L);
     b = applyI(b, c, d, a, x[13], 21, 0x4e0811a1L);
     a = applyI(a, b, c, d, x[4], 6, 0xf7537e82L);
     d = applyI(d, a, b, c, x[11], 10, 0xbd3af235L);
     c = applyI(c, d, a, b, x[2], 15, 0x2ad7d2bbL);
     b = applyI(b, c, d, a, x[9], 21, 0xeb86d391L);

     this.state[0] += a;
     this.state[1] += b;
     this.state[2] += c;
     this.state[3] += d;
    
   }

  
   private void update(byte[] buffer, int length) {
     byte[] buffer_block = new byte[64];
    
     // Number of bytes already waiting in buffer: the bit count divided by 8, taken modulo 64.
     int index = (int) (count[0] >>> 3) & 0x3F;
     
     // Adds the length in bits and carries into count[1] when the low count wraps; length>>>29
     // adds the high bits of length*8.
     if ((count[0] += length << 3) < (length << 3)) {
       count[1]++;
     }
     count[1] += (length >>> 29);
   
     // Bytes needed to complete the buffered block. With 10 bytes buffered and length 100,
     // firstpart is 54 and one block is processed. The loop does not run, because 54+63 is not
     // below 100, and the last 46 bytes are kept at index 0.
     int firstpart = 64 - index;

     int i = 0;
     
     if (length >= firstpart) {
     
       copy(this.buffer, buffer, index, 0, firstpart);
      
       processBlock(this.buffer);

       for (i = firstpart; i + 63 < length; i += 64) {
        copy(buffer_block, buffer, 0, i, 64);
       

         processBlock(buffer_block);
       }
       
       index = 0;
     }
     
     copy(this.buffer, buffer, index, i, length - i);
   }

   
   private void copy(byte[] storeTo,
           byte[] readFrom, int storeOffset, int readOffset,
           int numBytes) {
     for (int i = 0; i < numBytes; i++) {
       storeTo[storeOffset + i] = readFrom[readOffset
               + i];
     }
   }
   /**
    * Clears the length and loads the four initial state words; buffer is left as is, since a zero
    * count marks it empty.
    */
   private void reset() {
    
     count[0] = 0L;
     count[1] = 0L;
    
     state[0] = 0x67452301L;
     state[1] = 0xefcdab89L;
     state[2] = 0x98badcfeL;
     state[3] = 0x10325476L;

   }
   
   
   private void finish() {
     // The bit length is encoded before padding because the update calls below change count.
     byte[] bits = new byte[8];
     encode(bits, count, 8);
     int index = (int) (count[0] >>> 3) & 0x3F;
     // Padding ends the data 56 bytes into a block, leaving 8 bytes for the length. With 3 bytes
     // buffered padLen is 53; with 60 buffered it is 60, which spills into a second block.
     int padLen = (index < 56)
             ? (56 - index)
             : (120 - index);
      update(PADDING, padLen);
    update(bits, 8);
     encode(digest, state, 16);
   }

   
  @SuppressLint("DefaultLocale")
  public String hash(String inputS) {
     reset();                                          // reset buffers
     // getBytes uses the platform default charset, so non-ASCII input hashes by that charset's
     // bytes.
     byte[] byteArray = inputS.getBytes();
     update(byteArray, byteArray.length);              // process message
     finish();// finish up
     result = "";
     for (int i = 0; i < 16; i++) {
       result += toHex(digest[i]);
     }
     return result.toLowerCase();
   }

   public static String toHex(byte i) {
     char[] hexDigit = {
     '0', '1', '2', '3', '4', '5', '6', '7',
             '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
     };
     // The high nibble comes first. The mask removes the sign bits that >>> brings in, so byte -1
     // gives "FF".
     char[] array = {
     hexDigit[(i >>> 4) & 0x0F], hexDigit[i & 0x0F]
     };
     return new String(array);
   }
}
