package com.MelmeVo;

// ----------------------------------------
// Web site generation object for console
// ----------------------------------------
public class WebSiteConsole extends WebSite
{
  public WebSiteConsole(WebSiteLayout initWebSiteLayout)
  {
    super(initWebSiteLayout);
  }

  // ----------------------------------------
  // Updates status display 
  // ----------------------------------------
  public synchronized void updateStatusDisplay()
  {
    // Before loading finishes this shows how many items were found. After that it shows percent
    // complete. Output goes to standard error.
    String szStatusText = null;
    String szMainTask = null;
    
    if ( getIsLoaded() )
    {
      szMainTask = "Generating web web site";
      szStatusText = String.valueOf(getCurrentText()).concat( String.valueOf(" (") ).concat( String.valueOf(getPercentComplete()) ).concat( String.valueOf("%)") );
    }
    else
    {
      szMainTask = "Searching for files to include in web site";
      szStatusText = String.valueOf(getCurrentText()).concat( String.valueOf(" (") ).concat( String.valueOf(getTotalItemCount()) ).concat( String.valueOf(" items loaded)") );
    }
    
        System.err.println( String.valueOf(String.valueOf(szMainTask).concat( String.valueOf(": ") )).concat( String.valueOf(szStatusText) ) );
        System.err.println("Completed: ".concat( String.valueOf(getCompletedItemCount()) ).concat( String.valueOf(" of ") ).concat( String.valueOf(getTotalItemCount()) ));
      }
}
