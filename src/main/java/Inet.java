/*
 * Static helpers that exchange data with the server rooted at LogicGateSim.actURL and read the
 * local host's identity. The GET helpers getMaxNr, getMyExtIP and getBarNr open a URL and read the
 * answer line by line. They return only the last line, or an empty string on failure, and getImg
 * builds an image from a relative path. PostData and PostUrl send form-encoded POST bodies through
 * URLConnection, writing the whole body before reading the reply. countFF counts components in a
 * Vector, and getOwnIP and getOwnHostName ask InetAddress about the local host.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Vector;

public class Inet {
    public static Image getImg(String ImgFile) {
        Image Img=null;

        try {
            URL url = new URL(LogicGateSim.actURL + ImgFile);

            System.out.println("InetImg von "+url);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Toolkit.getImage returns at once and loads the image later, so a bad path raises no
            // exception here.
            Img=toolkit.getImage(url);
            System.out.println(Img);   
        } catch (MalformedURLException e) {
            System.err.println(e.toString());
        } catch (IOException e) {
            System.err.println(e.toString());
        } catch (Exception e) {
            // Catch all other exceptions
        }
        return Img;
    }
    
    public static String getMaxNr(String id) {        
        String result = "";
        try {
            URL url = new URL(LogicGateSim.actURL + "getmax.php?id="+id);
            String line = "";
            InputStream is = url.openStream();

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            do {
                try {
                    line = br.readLine();
                    if (line != null) {
                        result = line;
                    }
                    System.out.println(line);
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
        // Empty string if the URL cannot be opened or reading fails before any line arrives.
        return result;
    }
    
	public static String getMyExtIP() {        
        String result = "";
        try {
            // Same read loop as getMaxNr: the last line of the IP.php answer is returned, or an
            // empty string on failure.
            URL url = new URL(LogicGateSim.actURL + "IP.php");
            String line = "";
            InputStream is = url.openStream();

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            do {
                try {
                    line = br.readLine();
                    if (line != null) {
                        result = line;
                    }
                    System.out.println(line);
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
        return result;
    }

    public static String getBarNr(String id, String me, String ve) {
        
        String result = "";
        try {
            // The query fields bi, ve and me take id, ve and me in that order, and modus is fixed
            // to Text.
            URL url = new URL(LogicGateSim.actURL + "Barcode/Versuchsbarcode3.php?bi="+id+"&ve="+ve+"&me="+me+"&modus=Text");
            String line = "";
            InputStream is = url.openStream();

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            do {
                try {
                    line = br.readLine();
                    if (line != null) {
                        result = line;
                    }
                    System.out.println(line);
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
        return result;
    }

    /**
     * Sends a file to db.php and returns the last line of the server's answer.
     */
    @SuppressWarnings("deprecation")
	public static String PostData(String student,String Vector, String FileName, String Update, String NrAuth) {
      try {
          URL url = new URL(LogicGateSim.actURL + "db.php");
          System.out.println( url + "Update-Flag ="+Update);
          URLConnection urlConn = url.openConnection();
         
          urlConn.setDoInput(true);
          urlConn.setDoOutput(true);
         
          urlConn.setUseCaches(false);
          urlConn.setRequestProperty(
              "Content-Type","application/x-www-form-urlencoded");
         
          DataOutputStream printout = new DataOutputStream( urlConn.getOutputStream() );
          String Description="";
          String Auth="";
          // Only update flag "9" fills Description with the local user name plus
          // LogicGateSim.TempString, URL-encoded, and fills Auth with SchematicPanel.BarNr. For
          // any other flag both go into the body empty.
          if (Update.equals("9")) {
        	  Description= System.getProperty("user.name");
        	  Description+=": "+LogicGateSim.TempString;
        	  Description=URLEncoder.encode(Description);
        	  Auth= SchematicPanel.BarNr;
          }
          
         System.out.println( "File:"+ FileName);
         String strAdmin="";
         String ans_success="Speicherung erfolgreich";
         // Admin sessions add Master=1 directly after the id field.
         if (LogicGateSim.admin) {strAdmin="&Master=1";}
         if (FileName !=null) {
          // FileName and Description are URL-encoded, while student, Update, NrAuth, Auth and
          // Vector are appended as given.
          String content = "id="+student+strAdmin+"&file="+ 
                            URLEncoder.encode(FileName) + 
                            "&update=" + Update +
                            "&NrAuth=" + NrAuth +
                            "&Auth=" + Auth +
                            "&Description=" + Description +
                            "&text=" + Vector;
                      
                 // The body must be written and closed before getInputStream, which sends the
                 // request and waits for the reply. writeBytes keeps only the low eight bits of
                 // each char.
                 printout.writeBytes( content );
                 printout.flush( );
                 printout.close( );
          // Get response data.
          DataInputStream input = new DataInputStream( urlConn.getInputStream() );
          String str;
          String str_old="Nichts aus php als R\u00fcckmeldung erhalten" ;
          // str_old ends up holding the last reply line; if the server sends no line, the preset
          // text is returned.
          while ( ( str = input.readLine()) != null) {
              System.out.println("Antwort des php:"+str);
              str_old=str;
              
              // Compares the start of each line with ans_success. Math.min keeps substring in
              // range for lines shorter than that text, and a matching line is shown in the status
              // panel.
              if (str.substring(0, Math.min(ans_success.length(),str.length())).equals(ans_success)) {
            	  LogicGateSim.MyStatusPanel.Text(str); 
            	  System.out.println ("Inet.java Zeile 184, wird nie erreicht?");
              }
          }
          input.close( );
          System.out.println("R\u00fcckgabewert von PostData: "+str_old);
          return str_old;
          
         }else{ //end if (FileName !=null) {
        	 // A null FileName returns the same text as a malformed URL or an I/O failure, so
        	 // callers see one result for all three cases.
        	 return "Error (No FileName?)"; 
         }
      } catch (MalformedURLException e) {
          System.err.println(e.toString());
          return "Error (No FileName?)";
      } catch (IOException e) {
          System.err.println(e.toString());
          return "Error (No FileName?)";
      }
  } //end public static String PostData(

    /**
     * Every element must be an ElectronicComponent or the cast throws ClassCastException; an empty
     * Vector gives 0.
     */
    public static int countFF(Vector Components, String CompName) {
        int num = 0;
        for (int ix = 0; ix < Components.size(); ix++) {
            ElectronicComponent TempComponent = (ElectronicComponent)Components.elementAt(ix);
            String CompName_act = TempComponent.ClassName;
            
            if (CompName==CompName_act){
            	num=num+1;
            }
        }
        return num;
    }

    public static String PostUrl(String UrlFileName, String PostData) {
        try {
           // A slash is inserted between actURL and UrlFileName.
           URL url = new URL(LogicGateSim.actURL + "/" + UrlFileName);
           URLConnection urlConn = url.openConnection();
           urlConn.setDoInput(true);
           urlConn.setDoOutput(true);
           urlConn.setUseCaches(false);
           urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
           DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
           printout.writeBytes(PostData);
           printout.flush();
           printout.close();
           DataInputStream input = new DataInputStream(urlConn.getInputStream());
           String str; String str_old="" ; String str_no="keine R\u00fcckmeldung";
           while ( (str = input.readLine()) != null) {
        	   // The first reply line clears the no-reply text, and every line is prefixed with a
        	   // newline. Lines a and b give "\na\nb"; no lines give "keine Rückmeldung".
        	   str_no="";
        	   str_old +="\n"+str; 
           }
           str_old=str_no+str_old;
           input.close();
           return str_old;
        } catch (MalformedURLException e) {
           System.err.println(e.toString());
        } catch (IOException e) {
           System.err.println(e.toString());
        }
        // Reached only after a caught MalformedURLException or IOException.
        return "Error";
     } // end public static String PostUrl 

    static String getOwnIP() {
      String ip = null;
      try {
        InetAddress myAddr = InetAddress.getLocalHost();
        ip=myAddr.getHostAddress();
      } catch (UnknownHostException ex) {
        System.err.println(ex);
      }
      // Null when the local host cannot be resolved.
      return ip;
    }
    
    static String getOwnHostName() {
        String myName = "";
        try {
          myName= InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
          System.err.println(ex);
        }
        // Empty string when the local host cannot be resolved, unlike getOwnIP, which returns null
        // in that case.
        return myName;
      }


}
