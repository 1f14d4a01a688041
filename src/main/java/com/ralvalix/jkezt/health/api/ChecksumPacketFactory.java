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
    byte[] packet = new byte[8];
    byte[] fields = new byte[6];
    packet[0] = -15;
    packet[1] = 0;
    if (1 == AppConfig.userConfig.getSex())
      packet[2] = 1;
    else
      packet[2] = 0;
    packet[3] = 0;
    packet[4] = ((byte)AppConfig.userConfig.getAge());
    packet[5] = ((byte)AppConfig.userConfig.getHeight());
    packet[6] = 1;
    fields[0] = packet[1];
    fields[1] = packet[2];
    fields[2] = packet[3];
    fields[3] = packet[4];
    fields[4] = packet[5];
    fields[5] = packet[6];
    // XOR checksum over bytes 1..6
    int i = 0;
    // With sex 1, age 0x10 and height 0x20: 0^1^0^0x10^0x20^1 = 0x30. Sign extension of
    // negative bytes does not change the low byte stored.
    for (int j = 0; j < fields.length; j++)
      i ^= fields[j];
    packet[7] = ((byte)i);
    return packet;
  }
}
