/*
 * Polls a server for a pending message for LogicGateSim.param_id and shows it in a modal option
 * dialog on a background thread. MessageTimer is the entry point: it starts a polling thread only
 * when 30 seconds have passed since the shared static oldtime. run calls getMessage with del=0 to
 * read, and calls it again with del=1 when the user picks OK or reply. The static
 * MessageWindowOpen flag stops a second thread from opening another dialog while one is shown.
 * Choosing to read later moves oldtime forward, which delays the next poll.
 */
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.JOptionPane;

public class InMessage extends Applet implements Runnable {

    private static final long serialVersionUID = 1L;
    /**
     * Epoch milliseconds that MessageTimer uses as the start of the current wait; after a
     * read-later choice it lies in the future.
     */
    static long oldtime=0;
    static long Wartezeit_vor_erneutem_Anzeigen_in_min=2;
    static long Wartezeit_zwischen_Abfragen_in_sec=30;
    static java.lang.Thread message = null;
    static boolean MessageWindowOpen=false;
    static SchematicPanel SchemPan1;
    static String Last_Message;
    
    
    InMessage(SchematicPanel SchemPan){
    	SchemPan1=SchemPan;
    }
    
    public void run(){
        if (MessageWindowOpen==false) { // avoid multiple open windows
        	String id=LogicGateSim.param_id;
        	String result=getMessage(id,0);
        	
        	// Answers of zero or one character count as no message. The flag is tested again here
        	// because the fetch takes time.
        	if ((result.length()>1) & (MessageWindowOpen==false) ) {
        		MessageWindowOpen=true;
        		Last_Message=result;
        		Object[] options = {"Sp\u00e4ter erneut lesen", "OK", "Antworten"};
        		// Ans is the index of the chosen option. Closing the dialog gives
        		// JOptionPane.CLOSED_OPTION, which matches no case, so no del=1 request is sent
        		// and only the flag is reset.
        		int Ans=JOptionPane.showOptionDialog(SchemPan1, result ,"Nachricht vom Betreuer",
        			    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
        			    null, options, options[0]);
        		
	        	  switch(Ans) {
	              case 0:
	            	  // Später erneut lesen
	                  java.util.Date now= new java.util.Date();
			       	  // Example: with 2 minutes here and the 30-second poll interval in
			       	  // MessageTimer, the next poll starts about 2.5 minutes after this choice.
			       	  oldtime = now.getTime() + Wartezeit_vor_erneutem_Anzeigen_in_min*60*1000;
	                  break;
	              case 1:
	                  // OK
	            	  String delresult=getMessage(id,1);
	            	  System.out.println("delresult: "+delresult);
	                  break;
	              case 2:
		            	// Antworten
	            	  // Nachricht löschen
		            	 String delresult1=getMessage(id,1);
		            	 System.out.println("delresult: "+delresult1);
	            		LogicGateSim.Message();
	                  
	                  break;
	          } // End switch(Ans){
	          MessageWindowOpen=false;
        	}
        } //End if (MessageWindowOpen==false) {
    } //End public void run(){
    
    public static String getMessage(String id, int del) {
        String result = "";
        try {
            // del is passed as a query parameter; run uses 0 to read and 1 after the user confirms
            // or replies.
            URL url = new URL(LogicGateSim.actURL + "getmessage.php?id=" + id + "&del=" + del);
            String line = "";
            InputStream is = url.openStream();

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            do {
                try {
                    line = br.readLine();
                    if (line != null) {
                    	// Lines are joined with newline separators, so a reply with lines a and b
                    	// yields "a\nb" with no trailing newline.
                    	if (result.length()>0){
                    		result += "\n" + line;
                    	}else{
                    		result = line;
                    	}
                    }
                } catch (IOException e) {
                    System.out.println("IO Exception on Buffered Read");
                    break;
                }
            } while (line != null);
            br.close();

        } catch (MalformedURLException e) {
            System.err.println(e.toString());
        } catch (IOException e) {
            System.err.println(e.toString());
        } catch (Exception e) {
            // Catch all other exceptions
        }
        // On any failure the text read so far is returned, possibly empty; other exceptions are
        // dropped without a log.
        return result;
    }


    public static void MessageTimer(SchematicPanel SchemPan) {
        long newtime=0;
        java.util.Date now= new java.util.Date();;
        newtime = now.getTime();
        		
        	if (newtime > (oldtime + Wartezeit_zwischen_Abfragen_in_sec*1000)) {
			   		// oldtime is set before the thread starts, so calls within the next 30 seconds
			   		// start no further thread.
			   		oldtime = newtime;
    				InMessage In = new InMessage(SchemPan);
    				// Methode Run wird ausgeführt
                   	new Thread(In).start(); 
			   }
    }

    
} //End public class InMessage extends Applet implements Runnable {
