package JavaClient;

import java.io.IOException;

final class ClientSendThread extends Thread {
   private final JavaClientFrame.ClientSessionThread sessionThread;

   public void run() {
      String message = null;      
      while (!this.sessionThread.client.isClosed()) {
         if (this.sessionThread.frame.hasRequest) {
            try {
              this.sessionThread.frame.hasRequest = false;
              message = this.sessionThread.frame.requestMessage;          
                   
              // Send message to server
              String responseMessage;
              responseMessage = new String(message+"\r\n");
              if (responseMessage != null) {
                  this.sessionThread.frame.outStream.write(responseMessage.getBytes());
                  this.sessionThread.frame.outStream.flush();
                  this.sessionThread.frame.printlnClientStatus("<SND>"+responseMessage);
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
