/*
 * Swing window for a line-based TCP client. The Connect button reads host and port from the text
 * fields and opens a socket, then creates a ClientSessionThread, which opens the socket streams
 * into frame fields and starts one send thread and one receive thread. Pressing Enter in the
 * message field calls sendRequest, which hands the text to the send thread through requestMessage
 * and hasRequest. It also returns the replies the receive thread has gathered in result. Pressing
 * the button again stops the session thread and closes the socket, which ends both worker loops.
 */
package JavaClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JavaClientFrame extends JFrame {
    /**
     * Becomes true only once a socket has been created and is reset by disconnect; it decides
     * whether the Connect button opens or closes.
     */
    private boolean isConnected = false;
    Socket client = null;
    /**
     * Overwritten from the text fields on every connect, so these starting values are not what is
     * used to connect.
     */
    String ServerAddress = "0.0.0.0";
    int ServerPort = 2001;
    JScrollPane jScrollPaneClientStatus = new JScrollPane();
    JTextArea jTextAreaClientStatus = new JTextArea();
    JButton jButtonClearClientStatus = new JButton();
    JLabel jLabelServerAddress = new JLabel();
    JLabel jLabelServerPort = new JLabel();
    JTextField jTextFieldServerAddress = new JTextField();
    JTextField jTextFieldServerPort = new JTextField();
    JButton jButtonConnect = new JButton();
    JTextField jTextFieldMessage = new JTextField();
    JLabel jLabelTitle = new JLabel();

    /**
     * initComponents must run before setVisible so the components are placed and listeners
     * attached.
     */
    public static void main(String[] args) throws Exception {
      JavaClientFrame frame = new JavaClientFrame();
      frame.initComponents();
      frame.setVisible(true);
   }

    public boolean connected() {
      return this.isConnected;
   }
    
    
   public void initComponents() throws Exception  {
        jScrollPaneClientStatus.setLocation(new Point(5, 130));
        jScrollPaneClientStatus.setAutoscrolls(true);
        jScrollPaneClientStatus.setVisible(true);
        jScrollPaneClientStatus.setSize(new Dimension(480, 240));
        jScrollPaneClientStatus.getViewport().add(jTextAreaClientStatus);
        jTextAreaClientStatus.setText("Java Client Status");
        jTextAreaClientStatus.setVisible(true);
        jButtonClearClientStatus.setText("Clear");
        jButtonClearClientStatus.setLocation(new Point(215, 380));
        jButtonClearClientStatus.setVisible(true);
        jButtonClearClientStatus.setOpaque(false);
        jButtonClearClientStatus.setSize(new Dimension(80, 30));
        jLabelServerAddress.setText("Server Address:");
        jLabelServerAddress.setLocation(new Point(35, 50));
        jLabelServerAddress.setVisible(true);
        jLabelServerAddress.setSize(new Dimension(100, 30));
        jLabelServerPort.setText("Server Port:");
        jLabelServerPort.setLocation(new Point(265, 50));
        jLabelServerPort.setVisible(true);
        jLabelServerPort.setSize(new Dimension(80, 30));
        jTextFieldServerAddress.setText("127.0.0.1");
        jTextFieldServerAddress.setLocation(new Point(145, 50));
        jTextFieldServerAddress.setVisible(true);
        jTextFieldServerAddress.setSize(new Dimension(90, 30));
        jTextFieldServerPort.setText("2001");
        jTextFieldServerPort.setLocation(new Point(355, 50));
        jTextFieldServerPort.setVisible(true);
        jTextFieldServerPort.setSize(new Dimension(90, 30));
        jButtonConnect.setText("Connect");
        jButtonConnect.setLocation(new Point(405, 90));
        jButtonConnect.setVisible(true);
        jButtonConnect.setOpaque(false);
        jButtonConnect.setSize(new Dimension(80, 30));
        jTextFieldMessage.setText("Message");
        jTextFieldMessage.setLocation(new Point(5, 90));
        jTextFieldMessage.setVisible(true);
        jTextFieldMessage.setSize(new Dimension(390, 30));
        jLabelTitle.setText("Java Client");
        jLabelTitle.setForeground(new Color(0, 102, 153));
        jLabelTitle.setLocation(new Point(130, 10));
        jLabelTitle.setVisible(true);
        jLabelTitle.setFont(new Font("Application", Font.BOLD, 24));
        jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTitle.setSize(new Dimension(260, 30));
        this.setLocation(new Point(5, 40));
        this.setTitle("JavaClient.JavaClientFrame");
        // With a null layout, each component's setLocation and setSize calls alone decide where it
        // appears.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(490, 416));
        this.getContentPane().add(jScrollPaneClientStatus);
        this.getContentPane().add(jButtonClearClientStatus);
        this.getContentPane().add(jLabelServerAddress);
        this.getContentPane().add(jLabelServerPort);
        this.getContentPane().add(jTextFieldServerAddress);
        this.getContentPane().add(jTextFieldServerPort);
        this.getContentPane().add(jButtonConnect);
        this.getContentPane().add(jTextFieldMessage);
        this.getContentPane().add(jLabelTitle);
        jButtonClearClientStatus.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonClearClientStatusActionPerformed(e);
          }
        });
        jButtonConnect.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonConnectActionPerformed(e);
          }
        });
        jTextFieldMessage.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jTextFieldMessageActionPerformed(e);
          }
        });
        this.addWindowListener(new java.awt.event.WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            thisWindowClosing(e);
          }
        });
    }

     /**
      * On the first peer creation, this grows the frame by the menu bar height so the content
      * keeps its planned size. mShown stops it growing again on later calls. With no menu bar set,
      * getJMenuBar returns null and the size is unchanged.
      */
     public void addNotify() {
       super.addNotify();
       if (this.mShown) return;
       
       JComponent jmenubar = this.getJMenuBar();
       if (jmenubar != null) {
         
         int menuHeight = jmenubar.getPreferredSize().height;
         Dimension dim = this.getSize();
         dim.height += menuHeight;
         this.setSize(dim);
       }
       this.mShown = true;
     }

     private boolean mShown = false;
    
   /**Exits the application when the window is closed*/
   void thisWindowClosing(WindowEvent e)  {     
    this.setVisible(false);
    this.dispose();
    System.exit(0);
  }

    ClientSessionThread sessionThread = null;
     
    /**
     * sessionThread is nulled before disconnect runs, so disconnect skips its own stop and the
     * "Stopped session thread." line on this path.
     */
    public void jButtonConnectActionPerformed(ActionEvent event) {
      if (this.isConnected) {
        if (this.sessionThread.isAlive()) {
           this.sessionThread.stop();
        }
        this.sessionThread = null;
        this.disconnect();
      } else {
        this.connect();    
        if (this.isConnected) {
          // The empty string passed here resets requestMessage to "".
          this.sessionThread = new ClientSessionThread(this,"");  
        }
      }
   }

   public void jButtonClearClientStatusActionPerformed(ActionEvent event) {
      this.jTextAreaClientStatus.setText("");
   }

   public void jTextFieldMessageActionPerformed(ActionEvent event) {
      if (!this.isConnected) {
         this.printlnClientStatus("Not Connected.");
         return;
      }
      // The replies returned by sendRequest are ignored here. They are cleared from result anyway.
      sendRequest(this.jTextFieldMessage.getText());
   }

   /**
    * Each line is prefixed with the current time from Date.toString(). Worker threads call this as
    * well as the event thread.
    */
   public void printlnClientStatus(String message) {
      Date d = new Date();
      if (d != null) {
         this.jTextAreaClientStatus.append(d.toString()+": "+message+"\n");
      } else {
         this.jTextAreaClientStatus.append(message+"\n");         
      }
   }

   public void connect() {      
      // A live session means a socket is already open, so a second connect does nothing.
      if (this.sessionThread != null) {
         return;
      }

      // Look up server addresse entered by user
      ServerAddress = this.jTextFieldServerAddress.getText();

      // Look up server port entered by user
      String port = this.jTextFieldServerPort.getText();

      try {
        // Integer.parseInt throws NumberFormatException, a subclass of IllegalArgumentException,
        // so a port such as "abc" is caught below. A port outside 0 to 65535, such as 70000, makes
        // the Socket constructor throw IllegalArgumentException, which is also caught.
        ServerPort = Integer.parseInt(port);
        // Open a socket connection to the server using
        // the host and port specified
        client = new Socket(ServerAddress, ServerPort);

        this.printlnClientStatus("Client socket created: port = "+client.getLocalPort());
      } catch (IOException | IllegalArgumentException e) {
         this.printlnClientStatus("Couldn't create client socket.");
         return;
      }
      this.printlnClientStatus("Opened connection.");
      this.jButtonConnect.setText("Close");
      // This is set only after the socket succeeds, and jButtonConnectActionPerformed checks it to
      // decide whether to start a session.
      this.isConnected = true;
   }

   // Queues a message for the send thread and returns the replies received so far
   public String sendRequest(String message) {
      // The message is stored before the volatile flag is set, so once the send thread sees
      // hasRequest it also sees this message.
      this.requestMessage = message;
      this.hasRequest = true;
      // Hands back everything received since the last call and starts a new buffer. If "OK" and
      // "DONE" have arrived, the call returns "OKDONE" and leaves result as "".
      String currentResult = this.result;
      this.result = "";
      return currentResult;
   }

    /**
     * Closing the socket makes client.isClosed() true on the same Socket object the workers hold,
     * so the send and receive loops end.
     */
    public void disconnect() {
      if (this.sessionThread != null) {
         if (this.sessionThread.isAlive()) {
           this.sessionThread.stop();
           this.printlnClientStatus("Stopped session thread.");
         }
         this.sessionThread = null;
      }
      if (this.client != null) {
         try {
            this.client.close();
         } catch (IOException e) {
         }
         // Nulling the reference lets a later connect create a fresh socket.
         this.client = null;
      }
      this.printlnClientStatus("Closed connection.");
      this.jButtonConnect.setText("Connect");
      this.isConnected = false;
   }
   
    /**
     * These fields are shared between the frame and the worker threads: the send thread reads
     * requestMessage, the receive thread writes result, and the session thread fills the three
     * stream fields.
     */
    String requestMessage = null;
    String result = "";
    /**
     * volatile so that a change made on the event thread is seen by the send thread's polling
     * loop.
     */
    volatile boolean hasRequest = false;
    OutputStream outStream = null;
    InputStream inStream = null;
    BufferedReader clientInputReader = null;
    
   // Opens the socket streams and starts the send and receive threads
   static class ClientSessionThread extends Thread {
      final JavaClientFrame frame;
      final Socket client;
      /**
       * The thread starts itself at the end of the constructor, after frame and client are
       * assigned, so run always sees both.
       */
      public ClientSessionThread(JavaClientFrame frame,String message) {
         super();
         this.frame = frame;
         // The socket reference is copied, so the worker loops keep checking this socket even
         // after disconnect nulls frame.client.
         this.client = frame.client;
         this.frame.requestMessage = message;
         this.start();
      }

      public void run() {
        try {
           // The send and receive threads started after this block read these frame fields, so
           // they must be assigned first.
           this.frame.outStream = this.frame.client.getOutputStream();
           this.frame.inStream = this.frame.client.getInputStream();
           this.frame.clientInputReader = new BufferedReader(new InputStreamReader(this.frame.inStream));
        } catch (IOException e) {
           // On failure the socket is closed and dropped, and no worker threads are started.
           this.frame.printlnClientStatus("Failed to get stream.");
           if (this.frame.client != null) {
             try {
                this.frame.client.close();
             } catch (IOException ee) {
             }
             this.frame.client = null;
           }
           stop();
           return;
        }
        (new ClientSendThread(this)).start();
        (new ClientReceiveThread(this)).start();
      }
   }
}
