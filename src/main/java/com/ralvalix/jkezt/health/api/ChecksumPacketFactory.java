package com.ralvalix.jkezt.health.api;

import com.ralvalix.jkezt.configure.AppConfig;

public final class ChecksumPacketFactory
{
  /**
   * Builds an 8-byte packet: header -15 (0xF1), fields in bytes 1 to 6, checksum in byte 7. The
   * values keep only their low 8 bits, so 300 becomes 44.
   */
  public static byte[] buildPacket()
  {
    byte[] arrayOfByte1 = new byte[8];
    byte[] arrayOfByte2 = new byte[6];
    arrayOfByte1[0] = -15;
    arrayOfByte1[1] = 0;
    if (1 == AppConfig.userConfig.getSex())
      arrayOfByte1[2] = 1;
    else
      arrayOfByte1[2] = 0;
    arrayOfByte1[3] = 0;
    arrayOfByte1[4] = ((byte)AppConfig.userConfig.getAge());
    arrayOfByte1[5] = ((byte)AppConfig.userConfig.getHeight());
    arrayOfByte1[6] = 1;
    arrayOfByte2[0] = arrayOfByte1[1];
    arrayOfByte2[1] = arrayOfByte1[2];
    arrayOfByte2[2] = arrayOfByte1[3];
    arrayOfByte2[3] = arrayOfByte1[4];
    arrayOfByte2[4] = arrayOfByte1[5];
    arrayOfByte2[5] = arrayOfByte1[6];
    // XOR checksum over bytes 1..6
    int i = 0;
    // With sex 1, age 0x10 and height 0x20: 0^1^0^0x10^0x20^1 = 0x30. Sign extension of
    // negative bytes does not change the low byte stored.
    for (int j = 0; j < arrayOfByte2.length; j++)
      i ^= arrayOfByte2[j];
    arrayOfByte1[7] = ((byte)i);
    return arrayOfByte1;
  }
}
