/*
 * Loads the global settings from a WebSiteLayout, copies an optional background image into the
 * output folder, and then runs generation over a tree rooted at one FolderPage. loadPages must be
 * called before generateWebSite or getMainFolderPage, because the root page is null until then.
 * Progress counters, the current task text and the abort flag are shared with worker code through
 * synchronized methods. Each change to the task text or the completed count calls
 * updateStatusDisplay, which subclasses implement.
 */
package com.MelmeVo;

import java.io.File;
import java.util.Properties;

// ----------------------------------------
// Base class for web site generation.
// Two descendant classes are:
//  -  WebSiteGUI:  For windowing system
//  -  WebSiteConsole:  For console
// ----------------------------------------
public abstract class WebSite
{
  /**
   * Every setting comes from the "<global>" item of the layout. A missing SourceFolder or
   * DestFolder makes new File throw NullPointerException.
   */
  public WebSite(WebSiteLayout initWebSiteLayout)
  {
    webSiteLayout = initWebSiteLayout;
    globalProps = webSiteLayout.getItemProps("<global>");

    String szSourceFolder = globalProps.getProperty("SourceFolder");
        String szDestFolder = globalProps.getProperty("DestFolder");

    sourceFolder = new File(szSourceFolder);
    destFolder = new File(szDestFolder);

    quality = globalProps.getIntValue("Quality");
    scaling = globalProps.getIntValue("Scaling");
    rowSize = globalProps.getIntValue("RowSize");
    rowsPerPage = globalProps.getIntValue("RowsPerPage");
    imageSize = globalProps.getIntValue("ImageSize");
    backgroundColor = globalProps.getIntValue("BackgroundColor");

    backgroundImageFile = globalProps.getStringValue("BackgroundImageFile");
    // The background is used only when the name is non-empty and the file exists. Otherwise
    // hasBackground stays false and backgroundFileDest stays null.
    if ( backgroundImageFile != null && backgroundImageFile.length() > 0 )
    {
      File fileSourceBack = new File(backgroundImageFile);
      if ( fileSourceBack.exists() )
      {
        hasBackground = true;
        // The copy happens at construction, before any generation. For example, "bg.jpg" becomes
        // "MelmeVoBackground--bg.jpg" in the destination folder.
        backgroundFileDest = new File( destFolder, "MelmeVoBackground--" + fileSourceBack.getName() );
        MelmeVoUtil.copyFile(fileSourceBack, backgroundFileDest);
      }
    }
  }

  /**
   * isLoaded is false while the tree is built, so status updates during loading report the item
   * count rather than a percentage.
   */
  public void loadPages()
  {
    setIsLoaded(false);
    mainFolderPage = new FolderPage(this, ".", sourceFolder, destFolder, null);
    setIsLoaded(true);
  }

  /**
   * Requires loadPages first; mainFolderPage is null until then.
   */
  public void generateWebSite()
  {
    // ---------------------
    // Build master folder
    // ---------------------
    mainFolderPage.makeDirs();

    // ---------------------
    // Generate all folders and pages
    // ---------------------
    mainFolderPage.processImage();
    mainFolderPage.CreatePage(true);
  }

  public Properties getItemProps(String szItemKey)
  {
    return webSiteLayout.getItemProps(szItemKey);
  }

  public FolderPage getMainFolderPage()
  {
    return mainFolderPage;
  }

  public WebSiteLayout getWebSiteLayout()
  {
    return webSiteLayout;
  }

  // ----------------------
  // Update status routines
  // ----------------------
  public synchronized void addToTotalItemCount()
  {
    totalItemCount++;
  }

  public synchronized void setCurrentTask(String szInitCurrentText)
  {
    currentText = szInitCurrentText;
    updateStatusDisplay();
  }

  public synchronized void addToCompletedItemCount()
  {
    completedItemCount++;
    updateStatusDisplay();
  }

  // ----------------------
  // Accessors for derived typeses
  // ----------------------
  public int getCompletedItemCount()
  {
    return completedItemCount;
  }

  public int getTotalItemCount()
  {
    return totalItemCount;
  }

  public String getCurrentText()
  {
    return currentText;
  }

  public synchronized boolean getDoAbort()
  {
    return doAbort;
  }

  public synchronized void setDoAbort(boolean bInitDoAbort)
  {
    doAbort = bInitDoAbort;
  }

  /**
   * Integer division truncates; for example, 3 of 8 done gives 300/8 = 37. A total of zero gives 0
   * instead of dividing by zero.
   */
  public synchronized int getPercentComplete()
  {
    int iPercent = 0;
    if (totalItemCount != 0)
      iPercent = (completedItemCount * 100) / totalItemCount;

    return iPercent;
  }

  public boolean getIsLoaded()
  {
    return isLoaded;
  }

  public void setIsLoaded(boolean bInitIsLoaded)
  {
    isLoaded = bInitIsLoaded;
  }

  public int getQuality()
  {
    return quality;
  }

  public int getScaling()
  {
    return scaling;
  }

  public int getRowSize()
  {
    return rowSize;
  }

  public int getRowsPerPage()
  {
    return rowsPerPage;
  }

  /**
   * For example, 4 per row and 5 rows give 20 items per page.
   */
  public int getItemsPerPage()
  {
    return (rowSize * rowsPerPage);
  }

  public int getImageSize()
  {
    return imageSize;
  }

  public int getBackgroundColor()
  {
    return backgroundColor;
  }

  public File getFileDestBack()
  {
    return backgroundFileDest;
  }

  // ----------------------
  // Overrides
  // ----------------------
  public abstract void updateStatusDisplay();

  // ----------------------
  // Accessors
  // ----------------------
  public boolean hasBackgroundFile()
  {
    return hasBackground;
  }

  // ----------------------
  // General information
  // ----------------------
  private int totalItemCount = 0;
  private int completedItemCount = 0;

  // ----------------------
  // Basic properties that are used by all web site generation objects
  // ----------------------
  private WebSiteLayout webSiteLayout = null;
  private LayoutProperties globalProps = null;

  // Page objects
  private FolderPage mainFolderPage = null;

  private File sourceFolder = null;
  private File destFolder = null;

  private String currentText = "";
  private boolean doAbort = false;
  private boolean isLoaded = false;

  private int quality = 0;
  private int scaling = 0;
  private int rowSize = 0;
  private int rowsPerPage = 0;
  private int imageSize = 0;
  private int backgroundColor = 0;
  private String backgroundImageFile = null;
  private boolean hasBackground = false;

  private File backgroundFileDest = null;
}
