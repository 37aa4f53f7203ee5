/*
 * Stand-in for the oscP5 library's OscMessage: decodes one OSC message (address pattern, type
 * tags, int32 and float32 arguments) from a datagram.
 */
package oscP5;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class OscMessage {

  private final String address;
  private final Object[] arguments;

  OscMessage(byte[] data, int length) {
    ByteBuffer in = ByteBuffer.wrap(data, 0, length);
    address = readString(in);
    String typeTags = readString(in);
    arguments = new Object[Math.max(typeTags.length() - 1, 0)];
    for (int i = 0; i < arguments.length; i++) {
      char type = typeTags.charAt(i + 1);
      switch (type) {
        case 'i': arguments[i] = in.getInt(); break;
        case 'f': arguments[i] = in.getFloat(); break;
        // Tags other than i and f throw here; oscP5 also decodes strings and more.
        default: throw new IllegalArgumentException("unsupported OSC type tag '" + type + "' in " + address);
      }
    }
  }

  /* An OSC string ends with a 0 byte and is padded with 0 bytes to a multiple of 4. */
  private static String readString(ByteBuffer in) {
    int start = in.position();
    int end = start;
    while (in.get(end) != 0) end++;
    in.position(start + ((end - start) / 4 + 1) * 4);
    return new String(in.array(), start, end - start, StandardCharsets.US_ASCII);
  }

  public boolean checkAddrPattern(String pattern) {
    return address.equals(pattern);
  }

  public OscArgument get(int index) {
    return new OscArgument(arguments[index]);
  }

  @Override
  public String toString() {
    return address + " " + Arrays.toString(arguments);
  }
}
