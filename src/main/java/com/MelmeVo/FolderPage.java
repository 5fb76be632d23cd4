/*
 * Builds the page for one source directory: a matching destination directory that holds
 * index.html. The constructor lists the directory, sorts the names and passes them to addItems to
 * create the child pages. The other methods give labels, titles, depth and relative links,
 * including First/Previous/Next/Last links among the parent's child pages. Existence counts add
 * this page to the counts of every child page.
 */
package com.MelmeVo;

import java.io.File;
import java.util.Vector;

public class FolderPage extends ParentPage {
  // Constructors
  public FolderPage(
      WebSite initWebSite, String szInitItemKey,
      File initFileSourceItem, File initFileDestItem, ParentPage initParentPage) {
    super(
        initWebSite, szInitItemKey,
        initFileSourceItem, initFileDestItem, initParentPage);

    setFilePage(new File(getFileDestItem(), "index.html"));

    // Put the directory contents into a vector
    String[] stringFileList = getFileSourceItem().list();
    MelmeVoUtil.sortStrings(stringFileList);
    Vector vectorFileList = new Vector();
    for (int i=0; i<stringFileList.length; i++) {
      vectorFileList.addElement(stringFileList[i]);
    }
    addItems(vectorFileList);
  }

  // Information functions
  public String getLabel() {
    return getFileSourceItem().getName().replace('_', ' ');
  }

  public String getPageTitle() {
    String szPageTitle=null;
    if (getParentPage() == null) {
      // The root folder takes its title from the "StartPageTitle" global property instead of its
      // directory name.
      szPageTitle = getWebSite().getWebSiteLayout().getGlobalProps().getProperty("StartPageTitle");
    }
    else {
      szPageTitle = "Contents of " + getLabel();
    }
    return szPageTitle;
  }

  public int getDepth() {
    // The root is depth 0 and each nested folder adds one.
    return (getParentPage() == null)?0:getParentPage().getDepth() + 1;
  }

  public boolean allowUserEdit() {
    return true;
  }

  public String getLinkToParent() {
    String szLinkToParent = null;
    if(getParentPage() == null) {
      // Links are relative to this folder's own directory, so "../" reaches the parent's
      // directory.
      szLinkToParent = "../index.html";
    }
    else {
      szLinkToParent = "../" + getParentPage().getFilePage().getName();
    }
    return szLinkToParent;
  }

  protected String getPageLinkFromParent() {
    // For example a destination directory "Trips" gives "Trips/index.html".
    return getFileDestItem().getName() + "/" + "index.html";
  }

  // Navigation links function
  public String getNavigateLinks() {
    String szNavigate="";

    int indexThis = getIndex();

    // Safety check
    if (indexThis >= 0) {
      int iTotalCount = getParentPage().getPicturePageCount();
      int indexFirst = 0;
      int indexPrev = indexThis - 1;
      int indexNext = indexThis + 1;
      int indexLast = iTotalCount - 1;

      if (indexFirst != indexThis) {
        // Siblings are linked as "../<their directory>/<their page>"; a position this page already
        // holds is shown in italics instead. With three siblings, index 0 gives links only for
        // Next and Last, and index 2 gives links only for First and Previous.
        szNavigate +=
            "<A HREF=\"../" +
            getParentPage().getPicturePageAt(indexFirst).getFileDestItem().getName() +
            "/" +
            getParentPage().getPicturePageAt(indexFirst).getFilePage().getName() +
            "\">" + "First" + "</A>";
      }
      else {
        szNavigate += "<I>First</I>";
      }

      szNavigate += " - ";

      if (indexPrev >= 0) {
        szNavigate +=
            "<A HREF=\"../" +
            getParentPage().getPicturePageAt(indexPrev).getFileDestItem().getName() +
            "/" +
            getParentPage().getPicturePageAt(indexPrev).getFilePage().getName() +
            "\">" + "Previous" + "</A>";
      }
      else {
        szNavigate += "<I>Previous</I>";
      }

      szNavigate += " - ";

      if (indexLast != indexThis) {
        szNavigate +=
            "<A HREF=\"../" +
            getParentPage().getPicturePageAt(indexNext).getFileDestItem().getName() +
            "/" +
            getParentPage().getPicturePageAt(indexNext).getFilePage().getName() +
            "\">" + "Next" + "</A>";
      }
      else {
        szNavigate += "<I>Next</I>";
      }

      szNavigate += " - ";

      if (indexNext < iTotalCount) {
        szNavigate +=
            "<A HREF=\"../" +
            getParentPage().getPicturePageAt(indexLast).getFileDestItem().getName() +
            "/" +
            getParentPage().getPicturePageAt(indexLast).getFilePage().getName() +
            "\">" + "Last" + "</A>";
      }
      else {
        szNavigate += "<I>Last</I>";
      }
    }

    return szNavigate;
  }

  // Existance methods
  public int getExistCount() {
    int iCount=0;
    // Without the destination directory nothing counts, not even existing child pages.
    if (getFileDestItem().exists()) {
      if (getFilePage() != null && getFilePage().exists()) {
        iCount++;
      }
      for (int i=0; i<getPicturePageCount(); i++) {
        iCount += getPicturePageAt(i).getExistCount();
      }
    }
    return iCount;
  }

  public boolean hasDestItem() {
    return true;
  }
}
