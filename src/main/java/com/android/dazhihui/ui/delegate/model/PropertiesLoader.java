/*
 * Reads a classpath resource as UTF-8 text and parses it into a Hashtable of trimmed key/value
 * strings, one per key=value line. loadProperties drives the flow: readResource collects the bytes
 * in 1024-byte chunks, the text is cut at each newline, and parseLine stores each line. Any
 * failure ends parsing silently and keeps whatever was stored so far. A private static table is
 * filled this way when the class is initialized.
 */
package com.android.dazhihui.ui.delegate.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class PropertiesLoader 
{
  /**
   * Never throws; any failure, including a missing resource that makes readResource return null,
   * is swallowed, and the entries parsed so far are returned.
   */
  public static Hashtable loadProperties(String propFile){
      Hashtable result = new Hashtable();
      try {
                       String s=new String(readResource(propFile),"UTF-8");
                      int i=0;
                      // The text is cut at each \n, and the piece after the last newline is parsed
                      // too, so a trailing newline yields an empty line that parseLine ignores; a
                      // \r before a newline is removed by the trim in parseLine.
                      while(true){
                          int begIndex=i;
                          int j=s.indexOf("\n",i);
                          if(j==-1){
                              String value=s.substring(begIndex, s.length());
                              parseLine(result, value);
                              break;
                          }
                          String value=s.substring(begIndex, j);
                          parseLine(result, value);
                          i=j+1;
                      }
          } catch (Throwable t) {
          }
          return result;
      }
  
  private static void parseLine(Hashtable result,String s){
  
          // Only a leading # marks a comment, and the key ends at the first =, so "a = b=c" stores
          // key "a" with value "b=c"; a repeated key replaces the earlier value.
          if(s.startsWith("#")){
                  return;
          }else{
                  int i=s.indexOf("=");
                  if(i==-1)return;
                  result.put(s.substring(0, i).trim(), s.substring(i+1).trim());
          }
  }
  
  /**
   * Resolves the path at the classpath root through this class; any failure, including a missing
   * resource for which getResourceAsStream gives null, makes it return null.
   */
  public static byte[] readResource(String path) {
                  try {
                          byte[] readBuffer = new byte[1024];
                          ByteArrayOutputStream output = new ByteArrayOutputStream();
                          Class cls=new PropertiesLoader().getClass();
                          InputStream input = cls.getResourceAsStream("/" + path);
                          int size = 0;
                          while ((size = input.read(readBuffer)) != -1) {
                                  output.write(readBuffer, 0, size);
                          }
                          input.close();
                          return output.toByteArray();
                  } catch (Exception e) {
                          return null;
                  }
  }
  
  /**
   * Filled once during class initialization from the root resource named c.
   */
  private static Hashtable properties = loadProperties("c");
}
