/*
 * Stand-in for the oscP5 library, which no registry reachable here serves: a small working
 * replacement with only what the sketch uses. It listens for OSC datagrams on a UDP port and
 * hands every message to the sketch's public oscEvent(OscMessage).
 */
package oscP5;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class OscP5 {

  public OscP5(Object parent, int port) {
    DatagramSocket socket;
    Method oscEvent;
    try {
      socket = new DatagramSocket(port);
      oscEvent = parent.getClass().getMethod("oscEvent", OscMessage.class);
    } catch (SocketException | NoSuchMethodException e) {
      throw new RuntimeException("OscP5: cannot listen on port " + port, e);
    }
    Thread listener = new Thread(() -> {
      byte[] buffer = new byte[65536];
      while (true) {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
          socket.receive(packet);
          oscEvent.invoke(parent, new OscMessage(packet.getData(), packet.getLength()));
        } catch (Exception e) {
          // A malformed datagram, or an exception in oscEvent, is reported and the listener goes on.
          System.err.println("OscP5: " + (e.getCause() != null ? e.getCause() : e));
        }
      }
    }, "OscP5 listener on " + port);
    listener.setDaemon(true);
    listener.start();
  }
}
