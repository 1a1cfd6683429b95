/*
 * Tests JavaClientFrame against a loopback ServerSocket acting as the peer, calling its action
 * handlers directly with null events. Each test builds a frame with frame(), then checks the
 * status text, connected() and what the peer reads. waitFor polls for results that the client's
 * background threads produce later, and sessionThreads lets a test see those threads start and
 * stop.
 */
package JavaClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;

public class JavaClientFrameTest {

   /**
    * initComponents must run before any component field is touched. The connect handler takes its
    * port from the port text field, so tests that never connect pass 2001 only as filler.
    */
   static JavaClientFrame frame(int port) throws Exception {
      JavaClientFrame frame = new JavaClientFrame();
      frame.initComponents();
      frame.jTextFieldServerPort.setText(String.valueOf(port));
      return frame;
   }

   static void waitFor(BooleanSupplier condition) throws InterruptedException {
      // The deadline is five seconds after the first call. Past it, assertTrue fails the test with
      // "timed out" instead of looping forever. A condition that turns true after 100 ms is
      // checked about six times, 20 ms apart.
      long end = System.currentTimeMillis() + 5000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(20);
      }
   }

   static boolean shows(JavaClientFrame frame, String text) {
      return frame.jTextAreaClientStatus.getText().contains(text);
   }

   /**
    * Keeps only the live send and receive threads that are not in except. Passing the set taken
    * before connecting leaves out threads still ending from earlier tests.
    */
   static Set<Thread> sessionThreads(Set<Thread> except) {
      return Thread.getAllStackTraces().keySet().stream().filter(t -> !except.contains(t)
            && (t instanceof ClientSendThread || t instanceof ClientReceiveThread)).collect(Collectors.toSet());
   }

   @Test
   public void sendsLinesAndShowsReplies() throws Exception {
      // Port 0 picks a free port, and binding to loopback keeps the peer local. The try block
      // closes the peer even when an assertion fails.
      try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         JavaClientFrame frame = frame(peer.getLocalPort());
         frame.jButtonConnectActionPerformed(null);
         assertTrue(frame.connected());
         try (Socket s = peer.accept()) {
            s.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            Thread.sleep(2000);

            frame.jTextFieldMessage.setText("hello");
            frame.jTextFieldMessageActionPerformed(null);
            assertEquals("hello", in.readLine());
            out.println("echo hello");
            waitFor(() -> shows(frame, "<SND>hello") && shows(frame, "<RCV> echo hello")
                  && frame.result.equals("echo hello"));

            // The peer has not answered "world" yet, so this test expects sendRequest to return
            // the last reply already held in result.
            assertEquals("echo hello", frame.sendRequest("world"));
            assertEquals("world", in.readLine());
         }
      }
   }

   @Test
   public void connectWithNoServerFails() throws Exception {
      int port;
      // Opening and then closing a server frees a port that nothing listens on, so the connect
      // attempt is refused.
      try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         port = closed.getLocalPort();
      }
      JavaClientFrame frame = frame(port);
      frame.jButtonConnectActionPerformed(null);
      assertTrue(shows(frame, "Couldn't create client socket."));
      assertFalse(frame.connected());
   }

   @Test
   public void enterWhileNotConnected() throws Exception {
      JavaClientFrame frame = frame(2001);
      frame.jTextFieldMessageActionPerformed(null);
      assertTrue(shows(frame, "Not Connected."));
   }

   @Test
   public void closeEndsTheConnection() throws Exception {
      try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         JavaClientFrame frame = frame(peer.getLocalPort());
         Set<Thread> before = sessionThreads(Set.of());
         frame.jButtonConnectActionPerformed(null);
         try (Socket s = peer.accept()) {
            s.setSoTimeout(5000);
            // Two new threads mean both the send and receive threads of this session are running
            // before the close.
            waitFor(() -> sessionThreads(before).size() == 2);
            // A second press while connected closes the session instead of reconnecting.
            frame.jButtonConnectActionPerformed(null);
            assertTrue(shows(frame, "Closed connection."));
            assertEquals("Connect", frame.jButtonConnect.getText());
            assertFalse(frame.connected());
            // A null from readLine means the peer reached end of stream, so the client really
            // closed its socket.
            assertNull(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
            waitFor(() -> sessionThreads(before).isEmpty());
         }
      }
   }

   @Test
   public void clearEmptiesTheStatusArea() throws Exception {
      JavaClientFrame frame = frame(2001);
      frame.jButtonClearClientStatusActionPerformed(null);
      assertEquals("", frame.jTextAreaClientStatus.getText());
   }
}
