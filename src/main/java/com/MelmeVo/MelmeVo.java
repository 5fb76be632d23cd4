package com.MelmeVo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

public class MelmeVo
{
   /**
     Main method for running MelmeVo.

     @param args   "-generate" to build the web site without the GUI, and an optional .ijl layout file.
  */
  public static void main( String[] args )
  {
    File fileLayout = null;
    boolean bGenerate = false;
    String szLayoutName = null;

    String szArg = null;
  	// check if the arguments make sense
  	for (int i = 0; i < args.length; i++)
  	{
  		szArg = args[i];
      // Each argument must be non-empty, since charAt(0) throws on an empty string.
      if (szArg.charAt(0)=='-')
      {
        String szParam = szArg.substring(1);
        if (szParam.equalsIgnoreCase("generate"))
          bGenerate = true;
      }
      else if (szArg.toLowerCase().endsWith(".ijl"))
      {
        szLayoutName = szArg;
        File fileArg = new File(szLayoutName);
        // A missing or zero-length .ijl file leaves fileLayout null. When several .ijl arguments
        // are given, the last one that exists and is non-empty is used.
        if (fileArg.exists() && fileArg.length() > 0)
          fileLayout = fileArg.getAbsoluteFile();
      }
  	}

    // With -generate the site is built without a window and the process exits. Otherwise the GUI
    // opens, even when no layout file was accepted.
    if (bGenerate)
      generate(fileLayout);
    else
      showGui(fileLayout);
  }

   private static void generate(File fileLayout)
   {
     WebSiteLayout webSiteLayout = new WebSiteLayout(fileLayout);
     // The WebSite constructor copies the wallpaper into the destination, so make it first.
     new File(webSiteLayout.getGlobalProps().getProperty("DestFolder")).mkdir();

     WebSiteConsole webSite = new WebSiteConsole(webSiteLayout);
     webSite.loadPages();
     webSite.generateWebSite();
     System.exit(0);
   }

   private static void showGui(File fileLayout)
   {
  		// Create the application's main window
  		MainFrame mainFrame = new MainFrame(fileLayout);

  		// Calculate the window size
  		mainFrame.pack();

  		// Keep the frame within the screen
  		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  		Dimension frameSize = mainFrame.getSize();

  		if ( frameSize.height > screenSize.height )
  		{
  			frameSize.height = screenSize.height;
  		}

  		if ( frameSize.width > screenSize.width )
  		{
  			frameSize.width = screenSize.width;
  		}

  		// Use three quarters of the screen width
  		frameSize.width = Math.min( screenSize.width, screenSize.width * 3/4 );
  		mainFrame.setSize( frameSize );

  		// Centres the frame. For a 1200-wide frame on a 1600-wide screen, x = (1600 - 1200) / 2 =
  		// 200.
  		mainFrame.setLocation( ( screenSize.width - frameSize.width ) / 2, ( screenSize.height - frameSize.height ) / 2 );

      // Make the window visible
  		mainFrame.setVisible(true);
   }

}
