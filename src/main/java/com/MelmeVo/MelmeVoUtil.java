/*
 * Static helpers shared by the page classes: images are loaded through one Toolkit and waited on
 * with a MediaTracker bound to one hidden Panel, and the rest covers name sorting, line-ending
 * conversion, file-type checks, byte copying and list reformatting. No helper keeps state between
 * calls beyond those two shared objects and the fixed strings.
 */
package com.MelmeVo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MelmeVoUtil
{
    public static Dimension getImageDimension(File fileImage) {
      return getImageDimension(fileImage.getPath());
    }

    /**
     * Gives the pixel size of the image file, or 0x0 when it cannot be loaded.
     */
    public static Dimension getImageDimension(String szFileName)
    {
      Image image = null;
      Dimension dimension = new Dimension(0, 0);

      try
      {
         image = toolkit.getImage(szFileName);
         MediaTracker tracker = new MediaTracker(panel);
         tracker.addImage(image, 0);

         // getWidth and getHeight return -1 until the toolkit knows the size, so this polls in
         // waits of up to 10 ms. A missing or broken file ends in an error and keeps 0x0.
         while ( (image.getWidth(null)  == -1) || (image.getHeight(null)  == -1) )
         {
            // Without this check a file that never loads would keep both sizes at -1 and the loop
            // would never end.
            if (tracker.isErrorID(0))
               return dimension;
            tracker.waitForID(0, 10);
         }

         dimension.width = image.getWidth(null);
         dimension.height = image.getHeight(null);

         // The size is all that is wanted, so the loaded pixels are released at once.
         image.flush();
         image = null;
      }

      catch (Exception e)
      {
      }

      // Any exception, such as an interrupted wait, also lands here with the size still at 0x0.
      return dimension;
    }

    /**
     * Blocks until the image has fully loaded or failed; an interrupted wait returns the image as
     * far as it got.
     */
    public static Image getImage(String szFileName)
    {
      Image image = toolkit.getImage(szFileName);
      MediaTracker tracker = new MediaTracker(panel);
      tracker.addImage(image, 0);

      try {
        tracker.waitForID(0);
      }
      catch (InterruptedException e) {
      }

      return image;
    }
    /**
     * Loads through the canonical path; if that path cannot be resolved the result is null.
     */
    public static Image getImage(File fileImage)
    {
      Image image = null;

      try
      {
        image = getImage(fileImage.getCanonicalPath());
      }

      catch (IOException e)
      {
      }

      return image;
    }

    /**
     * Bubble sort in place that ignores case and treats underscores as spaces, so "Photo_2" and
     * "photo 1" compare as "photo 2" and "photo 1" and get swapped.
     */
    public static void sortStrings(String[] stringArray)
    {
      String szTemp = null;
      String szLeft = null;
      String szRight = null;
      if (stringArray.length >= 2)
      {
        // Runs length-1 full passes, enough for any order; arrays of 0 or 1 items are left as they
        // are.
        for (int h = 0; h < stringArray.length - 1; h++)
        {
          for (int i = 0; i < stringArray.length - 1; i++)
          {
            szLeft = stringArray[i].toLowerCase().replace('_', ' ');
            szRight = stringArray[i+1].toLowerCase().replace('_', ' ');
            if (szLeft.compareTo(szRight) > 0)
            {
              szTemp = stringArray[i];
              stringArray[i] = stringArray[i+1];
              stringArray[i+1] = szTemp;
            }
          }
        }
      }
    }

    /**
     * Drops every carriage return and replaces each newline with the platform line separator, so
     * "a\r\nb" becomes a, separator, b.
     */
    public static String getNativeString(String szInput)
    {
      String szOutput = "";
      int iLength = szInput.length();
      for (int i = 0; i < iLength; i++)
      {
        switch (szInput.charAt(i))
        {
          case '\r':
            break;
          case '\n':
            szOutput += System.getProperty("line.separator");
            break;
          default:
            szOutput += szInput.charAt(i);
        }
      }


      return szOutput;
    }

    public static String getVersionString() {return szVersion;}
    public static String getHomePageURL() {return "http://www." + szDomain;}
    public static String getContactEMail() {return "info@" + szDomain;}

    /**
     * Decides by the text after the last dot, ignoring case: "x.tar.GIF" counts, while a name with
     * no dot or a null file gives false.
     */
    public static boolean isImage(File fileImage)
    {
      boolean bIsImage = false;

      if (fileImage != null)
      {
        String szFileName = fileImage.getName();
        String szFileExt = "";
        int iLastIndex = szFileName.lastIndexOf('.');
        if (iLastIndex >= 0)
          szFileExt = szFileName.substring(iLastIndex+1);

        if (szFileExt.equalsIgnoreCase("gif") ||
            szFileExt.equalsIgnoreCase("jpg") ||
            szFileExt.equalsIgnoreCase("jpeg"))
          bIsImage = true;
      }

      return bIsImage;
    }

  public static void copyFile(File fileSource, File fileDest)
  {
    // Both streams are closed on every path, a failed one included.
    try (FileInputStream fisSource = new FileInputStream(fileSource);
         FileOutputStream fosDest = new FileOutputStream(fileDest))
    {
      int intCharRead = -1;
      byte[] byteBuffer = null;

      // Reads in chunks of whatever available() reports and stops once it reports 0.
      int iAvailable = fisSource.available();
      while (iAvailable > 0)
      {
        byteBuffer = new byte[iAvailable];
        intCharRead = fisSource.read(byteBuffer);
        fosDest.write(byteBuffer);

        iAvailable = fisSource.available();
      }
    }

    catch (IOException e)
    {
      // Reported as a failed page write is, so a missing or short copy is not taken for done.
      JOptionPane.showMessageDialog(new JFrame(), e.getLocalizedMessage());
    }
  }

  /**
   * Splits on any run of the separator characters and joins the pieces with single commas: "a;
   * b\nc" gives "a,b,c", and input of only separators gives "".
   */
  public static String getStringList(String szInList)
  {
    String szOutList = "";

    StringTokenizer tokenizer = new StringTokenizer(szInList, MelmeVoUtil.LIST_SEPERATOR);

    if (tokenizer.hasMoreElements())
    {
      szOutList = tokenizer.nextToken();
      while (tokenizer.hasMoreElements())
        szOutList += "," + tokenizer.nextToken();
    }

    return szOutList;
  }

  private static String szVersion = "1.3.3";
  private static String szDomain = "gallerymaker.example";
  /**
   * Shared by every image load in this class.
   */
  private static Toolkit toolkit = Toolkit.getDefaultToolkit();
  /**
   * MediaTracker needs a Component to wait on; this Panel is never shown and only serves that
   * role.
   */
  private static final Panel panel = new Panel();

  /**
   * Each character is a separator on its own: comma, semicolon, colon, space, carriage return,
   * newline and tab.
   */
  public static final String LIST_SEPERATOR = ",;: \r\n\t";
}
