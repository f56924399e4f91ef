/*
 * Moves circuit designs between the simulator and a web server over HTTP. The four-argument
 * constructor joins the given Vector into the shared data string, one element per line, and
 * immediately calls store. store sends that string through Inet.PostData under the student id and
 * file name, or shows a size message once it reaches LogicGateSimFrame.maxBlob. The getter methods
 * each open a URL made of LogicGateSim.actURL plus a PHP script and query string. They either read
 * the reply line by line or leave the open stream in LogicGateSim.StaticInputStream, and on
 * failure they return whatever they have gathered so far.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JOptionPane;

  public class DatabaseStore {

    String student_id;
    String simulation_fileName;
    String simulation_dir;
    /**
     * Text that store sends; readDataFromVector and readDataFromFile each reset it to empty before
     * filling it.
     */
    String data;
    Vector vct;
    /**
     * Parent frame for the AlertBox shown when the server replies File exists.
     */
    LogicGateSimFrame f_;


    public DatabaseStore() {
    }

    /**
     * All the work happens at construction, and readDataFromVector must run before store: until
     * then data is null, so store would fail on data.length() and only print the stack trace.
     */
    public DatabaseStore(String studentid, Vector v, String simulationfileName, LogicGateSimFrame f) {

	student_id = studentid;
	simulation_fileName = simulationfileName;
	// With an empty directory, readDataFromFile resolves the file name against the working
	// directory.
	simulation_dir = "";
	vct = v;
	f_ = f;

	readDataFromVector();

        store();
    }

    public void store()  {

	try {


          int lenDat = data.length();

          // Only designs shorter than maxBlob characters are posted; designs of equal or greater
          // length get the size message instead.
          if (lenDat < LogicGateSimFrame.maxBlob) {
                    
             String answer2 = Inet.PostData(student_id,data,simulation_fileName,"2","");

             // The reply to the "2" post decides. On "File exists" (case ignored) the user gets
             // the AlertBox. Any other reply leads to a second post with "0", whose answer the
             // status bar shows.
             if (answer2.equalsIgnoreCase("File exists")) {
                    String[] DlgButtons = { "OK", "Cancel"};
                    AlertBox Dlg = new AlertBox(f_,simulation_fileName,"", DlgButtons, 2, 1, 2, 2);
                    System.out.println("Record already exist");
              } else {
			answer2 = Inet.PostData(student_id,data,simulation_fileName,"0","");
			LogicGateSim.StatusPanelText(answer2);
              }
          } else {

              // The percentage is 100 minus 100*maxBlob/lenDat, e.g. maxBlob 1000 and lenDat 4000
              // give 100 - 25 = 75, the share by which the design must shrink.
              String MessStr = "Design für Datenbank zu groß, muss um "+(100-100*LogicGateSimFrame.maxBlob/lenDat)+"% reduziert werden";
              JOptionPane.showMessageDialog( null,MessStr);
          }

	} catch (Exception e) { e.printStackTrace(); }
    }

    public void readDataFromFile() { 
 	try {

		data = "";

		// Directory and name are joined directly, so a non-empty simulation_dir must end with a
		// path separator.
		FileReader f = new FileReader(new File(simulation_dir+simulation_fileName));

		BufferedReader br_l = new BufferedReader(f);

		String s_l;
		// Every line gets \n appended, so CRLF files come back with \n endings, and a final line
		// without a newline gains one.
		while((s_l = br_l.readLine()) != null) {  data += s_l+"\n"; }

		br_l.close();

	} catch (Exception e) { e.printStackTrace(); }
    }


    public void readDataFromVector() { 
 	try {

		data = "";

		// Concatenation calls toString on each element, and null elements become the text null. An
		// empty Vector leaves data empty, and a null vct throws, which is caught with data still
		// empty.
		for (int i=0; i<vct.size(); i++)   data += ""+vct.get(i)+"\n"; 

	} catch (Exception e) { e.printStackTrace(); }
    }

    public Vector getList(String id) {  

              System.out.println("Opening Database List");

		Vector v = new Vector();


	    try{

	    // The id is appended as is, and every non-null reply line becomes one Vector entry.
	    URL url = new URL(LogicGateSim.actURL+"getfiles.php?id="+id);

            String resultStr="";
	    InputStream is = url.openStream();
	    InputStreamReader isr = new InputStreamReader(is);
	    BufferedReader br = new BufferedReader(isr);
	    String line="";
		do {
                  try {
                    line = br.readLine();

			if (line != null) v.add(line);  
                   } catch (IOException e) {
                    System.out.println("IO Exception on Buffered Read");
                    // A read error ends the loop but keeps the lines already added, so the caller
                    // can receive a partial list.
                    break;
                  }
			
			resultStr += line+"\r\n";

		} while(line != null);
		br.close();

	    } catch( MalformedURLException e ) {
		System.err.println( e.toString() );
	    } catch( IOException e ) {
		System.err.println( e.toString() );
	    } catch( Exception e ) {
	    }


 // An empty Vector comes back when the URL or the connection fails.
 return(v);

    }//end of getList

    public String getSourceFromDB(String id, String fileName) {
    
	String result="";
        try{

          URL url = new URL(LogicGateSim.actURL+"getfile.php?id="+id+"&file="+URLEncoder.encode(fileName));

            System.out.println(fileName);
            String resultStr="";
            // The reply is not read here; the open stream is left in the static
            // LogicGateSim.StaticInputStream, and result is returned empty in every case.
            LogicGateSim.StaticInputStream = url.openStream();

            } catch( MalformedURLException e ) {
                System.err.println( e.toString() );
            } catch( IOException e ) {
                System.err.println( e.toString() );
            } catch( Exception e ) {
            }

	return(result);
    }


    public String getAutoSavedFromDB(String id, String fileName) {
    
	String result="";
        try{

          // Uses the same script as getSourceFromDB, but sends the name as the encoded Auth
          // parameter instead of file.
          URL url = new URL(LogicGateSim.actURL+"getfile.php?id="+id+"&Auth="+URLEncoder.encode(fileName));

            String resultStr="";
            LogicGateSim.StaticInputStream = url.openStream();

            } catch( MalformedURLException e ) {
                System.err.println( e.toString() );
            } catch( IOException e ) {
                System.err.println( e.toString() );
            } catch( Exception e ) {
            }

	return(result);
    }


    public String getDesignNameFromDB(String id, String Auth) {

	String result = "";

        try{

          URL url = new URL(LogicGateSim.actURL+"getname.php?id="+id+"&Auth="+Auth);

            String line="";

            InputStream is = url.openStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            do {
             try {
               line = br.readLine();

                  // Only the last non-null line survives: a multi-line reply yields its final
                  // line, and an empty reply yields an empty string.
                  if (line != null) result = line;
                  System.out.println(line);
            } catch (IOException e) {
               System.out.println("IO Exception on Buffered Read");
               break;
            }
            
	    } while(line != null);
            br.close();

            } catch( MalformedURLException e ) {
                System.err.println( e.toString() );
            } catch( IOException e ) {
                System.err.println( e.toString() );
            } catch( Exception e ) {
            }

        return(result);
    }

// gets the current message on the page  
    public static String getaktMessage() {

        String result = "";

        try{

          URL url = new URL(LogicGateSim.actURL+"aktMessage.php");

            String line="";

            InputStream is = url.openStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            // Every line, the last included, is followed by the platform line separator, e.g. two
            // lines on Windows give a\r\nb\r\n.
            String newline = System.getProperty("line.separator");

            do {
             try {
               line = br.readLine();

                  if (line != null) result += line+newline;
                  System.out.println(line);
            } catch (IOException e) {
               System.out.println("IO Exception on Buffered Read");
               break;
            }
            
            } while(line != null);
            br.close();

            } catch( MalformedURLException e ) {
                System.err.println( e.toString() );
            } catch( IOException e ) {
                System.err.println( e.toString() );
            } catch( Exception e ) {
            }

        return(result);

    }

}//end class
