/*
 * Plain stand-in for the book's sensor board, a device these machines lack. Like the board, it
 * sends one OSC message, "/pageN" followed by int32 values (the hall value first, then that page's
 * sensor values), as one UDP datagram to the sketch.
 *   mvn -q exec:java -Dexec.mainClass=book.SensorBoard -Dexec.args="/page3 1 0 0 0 0"
 * Settings: -Dboard.host (default localhost, this machine) and -Dboard.port (default 12000).
 */
package book;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class SensorBoard {

  public static void main(String[] args) throws IOException {
    int[] values = new int[args.length - 1];
    for (int i = 0; i < values.length; i++) {
      values[i] = Integer.parseInt(args[i + 1]);
    }
    send(args[0], values);
  }

  public static void send(String address, int... values) throws IOException {
    ByteArrayOutputStream message = new ByteArrayOutputStream();
    writeString(message, address);
    writeString(message, "," + "i".repeat(values.length));
    for (int value : values) {
      message.write(ByteBuffer.allocate(4).putInt(value).array());
    }
    byte[] data = message.toByteArray();
    InetAddress host = InetAddress.getByName(System.getProperty("board.host", "localhost"));
    int port = Integer.getInteger("board.port", 12000);
    try (DatagramSocket socket = new DatagramSocket()) {
      socket.send(new DatagramPacket(data, data.length, host, port));
    }
  }

  /* An OSC string ends with a 0 byte and is padded with 0 bytes to a multiple of 4. */
  private static void writeString(ByteArrayOutputStream out, String text) {
    byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
    out.write(bytes, 0, bytes.length);
    out.write(new byte[4 - bytes.length % 4], 0, 4 - bytes.length % 4);
  }
}
