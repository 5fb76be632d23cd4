/*
 * Gathers a range of its parent's child pages onto one page with no destination item of its own.
 * Its page file goes in the parent's destination directory, named from the numbers of all
 * enclosing groups. Labels and titles come from the first and last leaf labels, found by
 * descending through nested groups. Dates and existence counts are combined over the child pages.
 */
package com.MelmeVo;

import java.io.File;
import java.util.Date;

public class GroupPage extends ParentPage {
  // Constructors
  public GroupPage(
        WebSite initWebSite,
        File initFileSourceItem, File initFileDestItem,
        ParentPage initParentPage, int initGroupNumber) {
    super(
        initWebSite, null,
        initFileSourceItem, initFileDestItem, initParentPage);
    // Must be set before setFilePage, because getGroupNumList reads it.
    groupNumber = initGroupNumber;
    setFilePage(new File(
        getParentPage().getFileDestItem(), "MelmeVoGroup-" + getGroupNumList() + ".html"));
  }

  public String getLabel() {
    String szLabel = null;

    // No children gives fixed text, one child gives that child's label, and more gives a "first -
    // last" range.
    switch(getPicturePageCount()) {
      case 0: {
        szLabel = "Empty Group Page";
        break;
      }
      case 1: {
        szLabel = getPicturePageAt(0).getLabel();
        break;
      }
      default: {
        szLabel = getFirstLabel() + " - " + getLastLabel();
      }
    }

    return szLabel;
  }

  public String getFirstLabel() {
    String szFirstLabel = "";
    if (getPicturePageCount() > 0) {
      // Descends through nested groups to a leaf; children [group(A,B), C] give first label "A"
      // and last label "C".
      if (getPicturePageAt(0) instanceof GroupPage) {
        szFirstLabel = ((GroupPage) getPicturePageAt(0)).getFirstLabel();
      }
      else {
        szFirstLabel = getPicturePageAt(0).getLabel();
      }
    }
    return szFirstLabel;
  }

  public String getLastLabel() {
    String szLastLabel = "";
    if (getPicturePageCount() > 0) {
      if (getPicturePageAt(getPicturePageCount()-1) instanceof GroupPage) {
        szLastLabel = ((GroupPage) getPicturePageAt(getPicturePageCount()-1)).getLastLabel();
      }
      else {
        szLastLabel = getPicturePageAt(getPicturePageCount()-1).getLabel();
      }
    }
    return szLastLabel;
  }

  public String getPageTitle() {
    String szTitle = null;

    switch (getPicturePageCount()) {
      case 0: {
        szTitle = "Empty Group Page";
        break;
      }
      case 1: {
        szTitle = getPicturePageAt(0).getLabel();
        break;
      }
      default: {
        szTitle = "Images From " + getFirstLabel() + " to " + getLastLabel();
      }
    }

    return szTitle;
  }

  public Date getDate() {
    Date dateLast=null, dateSubPage=null;
    // Keeps the newest non-null child date and returns null if no child has one.
    for (int i=0; i<getPicturePageCount(); i++) {
      dateSubPage = getPicturePageAt(i).getDate();
      if (dateSubPage != null) {
        if (dateLast == null || dateSubPage.after(dateLast)) {
          dateLast = getPicturePageAt(i).getDate();
        }
      }
    }
    return dateLast;
  }

  public boolean allowUserEdit() {
    return false;
  }

  public int getExistCount() {
    int iCount=0;
    if (getFilePage() != null && getFilePage().exists()) {
      iCount++;
    }
    // Child counts are added whether or not this page file exists.
    for (int i=0; i<getPicturePageCount(); i++) {
      iCount += getPicturePageAt(i).getExistCount();
    }
    return iCount;
  }

  public boolean hasDestItem() {
    return false;
  }

  public int getGroupNumber() {
    return groupNumber;
  }

  /**
   * A group takes its parent's depth, so it adds no level.
   */
  public int getDepth() {
    return getParentPage().getDepth();
  }

  protected String getPageLinkFromParent() {
    return getFilePage().getName();
  }

  public String getLinkToParent() {
    return getParentPage().getFilePage().getName();
  }

  /**
   * Prefixes the numbers of enclosing groups. Group 2 inside group 1 gives "-1-2", so the file is
   * "MelmeVoGroup--1-2.html".
   */
  public String getGroupNumList() {
    String szGroupNumList = "";
    if (getParentPage() instanceof GroupPage) {
      szGroupNumList = ((GroupPage) getParentPage()).getGroupNumList();
    }
    szGroupNumList += "-" + getGroupNumber();
    return szGroupNumList;
  }

  // Private members
  private int groupNumber = 0;
}
