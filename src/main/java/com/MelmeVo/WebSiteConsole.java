/*
 * Reports progress as two lines on standard error each time the base class asks for a status
 * update. The first line gives the task and either the percentage or the loaded item count; the
 * second gives the completed and total counts.
 */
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
    String szStatusText = null;
    String szMainTask = null;
    
    // Before loading finishes, the total count is the number of items found so far, so no
    // percentage is shown.
    if ( getIsLoaded() )
    {
      szMainTask = "Generating web web site";
      szStatusText = getCurrentText() + " (" + getPercentComplete() + "%)";
    }
    else
    {
      szMainTask = "Searching for files to include in web site";
      szStatusText = getCurrentText() + " (" + getTotalItemCount() + " items loaded)";
    }
    
        System.err.println(szMainTask + ": " + szStatusText);
        System.err.println("Completed: " + getCompletedItemCount() + " of " + getTotalItemCount());
      }
}
