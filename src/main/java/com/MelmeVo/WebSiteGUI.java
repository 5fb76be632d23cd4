/*
 * Runs page loading and either generation or description editing on a background thread, and shows
 * progress in a StatusFrame and an optional label. Each public entry point sets taskType and
 * starts a thread, and run dispatches on that field. Generation loads the pages, reports how many
 * existing files would be overwritten, and generates only after the user confirms and only if no
 * abort was requested.
 */
package com.MelmeVo;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

// ----------------------------------------
// Web site generation object for windowing GUI system
// ----------------------------------------
public class WebSiteGUI extends WebSite implements Runnable
{
  /**
   * The status frame is created hidden and shown only around the loading and generation steps.
   */
  public WebSiteGUI(JFrame initFrameParent, WebSiteLayout initWebSiteLayout, JLabel initLabelStatus)
  {
    super(initWebSiteLayout);

    parentFrame = initFrameParent;
    statusLabel = initLabelStatus;

    frameStatus = new StatusFrame(parentFrame, this);
    frameStatus.setVisible(false);
  }

  // ----------------------------------------
  // Edit properties
  // ----------------------------------------
  public void editDescriptions()
  {
    // taskType must be set before start(), because run() reads it on the new thread.
    taskType = TASK_EDIT_DESCRIPTIONS;

    Thread thread = new Thread(this);
    thread.start();
  }

  public void threadedEditDescriptions()
  {
      frameStatus.setVisible(false);
      loadPages();

      // Builds the tree nodes from the loaded root page and hands them to the editor frame.
      DefaultMutableTreeNode nodeRoot = getMainFolderPage().addToTree(null);
    TreeEditFrame treeEditFrame = new TreeEditFrame(parentFrame, nodeRoot);
      treeEditFrame.pack();
    treeEditFrame.setVisible(true);
  }

  // ----------------------------------------
  // Generate Web Site
  // ----------------------------------------
  public void graphicalGenerateWebSite()
  {
    taskType = TASK_GENERATE;

    Thread thread = new Thread(this);
    thread.start();
  }

  public void threadedGenerate()
  {
    // Show status frame while loading pages
      frameStatus.setVisible(true);
    loadPages();
    frameStatus.setVisible(false);

    // If not aborted, generate
    if ( !getDoAbort() )
    {
      // Check to see if any files would be destroyed
      int iExistCount = getMainFolderPage().getExistCount();

      String szMessage = "Web Site will be generated.  ";
      if (iExistCount > 0)
        szMessage += "WARNING:  " + iExistCount + " file(s) " + "will be overwritten if you continue!!!" +
          "          ";

      // Get confirmation
          int iResult = JOptionPane.showConfirmDialog( parentFrame, szMessage, "Confirmation", JOptionPane.OK_CANCEL_OPTION );

      // If confirmed, generate
      if (iResult == JOptionPane.OK_OPTION)
      {
        frameStatus.setVisible(true);
        generateWebSite();
        frameStatus.setVisible(false);
      }
    }
  }

  /**
   * Any taskType other than the two constants, including the initial 0, does nothing.
   */
  public void run()
  {
    switch (taskType)
    {
      case TASK_GENERATE:
        threadedGenerate();
        break;

      case TASK_EDIT_DESCRIPTIONS:
        threadedEditDescriptions();
        break;
    }
  }

  // ----------------------------------------
  // Updates status display 
  // ----------------------------------------
  public synchronized void updateStatusDisplay()
  {
    String szStatusText = null;
    String szStatusTitle = null;
    String szMainTask = null;
    
    if ( getIsLoaded() )
    {
      switch (taskType)
      {
        case TASK_GENERATE:
          szMainTask = "Generating web web site";
          break;

        case TASK_EDIT_DESCRIPTIONS:
          szMainTask = "n/a";
          break;
      }

      szStatusTitle = "Generation Progress";
      szStatusText = getCurrentText() + " (" + getPercentComplete() + "%)";
    }
    else
    {
      szMainTask = "Searching for files to include in web site";
      szStatusTitle = "Loading Progress";
      szStatusText = getCurrentText() + " (" + getTotalItemCount() + " items loaded)";
    }

    // The null checks let updateStatusDisplay run without a status frame or a status label.
    if (frameStatus != null)
    {
      frameStatus.setMainTaskMessage(szMainTask);
      frameStatus.setSubTaskMessage(szStatusText);
      frameStatus.setCompletedCount( getCompletedItemCount() );
      frameStatus.setTotalItemCount( getTotalItemCount() );

      frameStatus.setTitle(szStatusTitle);
      frameStatus.repaint();
    }

    if (statusLabel != null)
      statusLabel.setText(szStatusText);
  }

  // ----------------------------------------
  // GUI-specific members
  // ----------------------------------------
  private JFrame parentFrame = null;
  private JLabel statusLabel = null;

  public StatusFrame frameStatus = null;

  private int taskType = 0;
  /**
   * Task codes stored in taskType; 0 means no task has been requested.
   */
  private static final int TASK_GENERATE = 1;
  private static final int TASK_EDIT_DESCRIPTIONS = 2;
}
