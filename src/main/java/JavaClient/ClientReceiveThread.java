/*
 * Polls the session's buffered reader until its socket closes, sleeping 100 ms between checks
 * while no data is ready, then drains every ready line. Each line is logged with an "<RCV> "
 * prefix and appended to the frame's result string, which sendRequest hands back and resets. An
 * IOException logs a failure and ends the thread.
 */
package JavaClient;

import java.io.IOException;

final class ClientReceiveThread extends Thread {
   private final JavaClientFrame.ClientSessionThread sessionThread;

   public void run() {
      String message = null;

      // Handle session
      while (!this.sessionThread.client.isClosed()) {
         try {
           message = null;

           // Check if the stream is now ready (Data is there)
           while (!this.sessionThread.client.isClosed() && !this.sessionThread.frame.clientInputReader.ready()) {
                  try {
                     sleep(100);
                  } catch (InterruptedException i) {
                  }
           }
           // Drains all lines already buffered before going back to the idle wait.
           while (this.sessionThread.frame.clientInputReader.ready()) {
               message = this.sessionThread.frame.clientInputReader.readLine();
               // Process the message
               if (message != null) {
                   this.sessionThread.frame.printlnClientStatus("<RCV> "+message);
                   // Lines are joined with no separator, so replies "OK" then "DONE" accumulate as
                   // "OKDONE".
                   this.sessionThread.frame.result+=message;
               } else {
                  try {
                     sleep(10);
                  } catch (InterruptedException i) {
                  }
               }
            }
         } catch (IOException e) {
            this.sessionThread.frame.printlnClientStatus("Failed to receive message.");
            return;
         }
      }
   }
    
    ClientReceiveThread(JavaClientFrame.ClientSessionThread sessionThread) {
      super();
      this.sessionThread = sessionThread;
    }
}
