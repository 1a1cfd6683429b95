/*
 * Watches the frame's volatile hasRequest flag in a loop for as long as the session socket stays
 * open. When sendRequest raises the flag, it writes requestMessage plus CRLF to the socket output
 * stream, flushes it and logs the line with "<SND>". A write failure is logged, and the loop keeps
 * running.
 */
package JavaClient;

import java.io.IOException;

final class ClientSendThread extends Thread {
   private final JavaClientFrame.ClientSessionThread sessionThread;

   public void run() {
      String message = null;      
      while (!this.sessionThread.client.isClosed()) {
         if (this.sessionThread.frame.hasRequest) {
            try {
              // The flag is cleared before the message is read, so a request queued during the
              // write raises it again and is sent on the next pass.
              this.sessionThread.frame.hasRequest = false;
              message = this.sessionThread.frame.requestMessage;          
                   
              // Send message to server
              String requestLine = message+"\r\n";
              if (requestLine != null) {
                  // getBytes uses the platform default charset.
                  this.sessionThread.frame.outStream.write(requestLine.getBytes());
                  this.sessionThread.frame.outStream.flush();
                  this.sessionThread.frame.printlnClientStatus("<SND>"+requestLine);
              }
            } catch (IOException e) {
               this.sessionThread.frame.printlnClientStatus("Failed to send message.");
            }
         }

      }      
   }
   ClientSendThread(JavaClientFrame.ClientSessionThread sessionThread) {
      super();
      this.sessionThread = sessionThread;      
   }
}
