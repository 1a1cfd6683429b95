// Stand-in for the TCP line server that JavaClient talks to (the real server is another program).
// Start: java stubs/LineServer.java [port]   (port 2001 by default)
// Accepts several clients, one thread each, and answers every line with "echo: <line>".
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class LineServer {
   public static void main(String[] args) throws Exception {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 2001;
      try (ServerSocket server = new ServerSocket(port)) {
         System.out.println("Listening on port " + port);
         while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
         }
      }
   }

   static void serve(Socket client) {
      String who = client.getRemoteSocketAddress().toString();
      System.out.println(who + " connected");
      try (client;
           BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
           PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
         String line;
         while ((line = in.readLine()) != null) {
            System.out.println(who + " sent: " + line);
            out.println("echo: " + line);
         }
      } catch (Exception e) {
         System.out.println(who + " error: " + e);
      }
      System.out.println(who + " left");
   }
}
