/*
 * Base class for pages that hold an ordered list of child pages and write an HTML index of them.
 * addItems picks between one child per file or directory and a layer of group pages that each take
 * a run of the list and may group again, so the tree is fully built before CreatePage writes this
 * page and, if asked, every page below it. Size, date, dimension, detail-count and thumbnail-link
 * queries are answered by combining the children's answers recursively, and addToTree and makeDirs
 * walk the same tree for the Swing tree view and the output directories.
 */
package com.MelmeVo;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class ParentPage extends PicturePage
{
  public ParentPage(WebSite initWebSite, String szInitItemKey, File initFileSourceItem, File initFileDestItem, ParentPage initParentPage)
  {
    super(initWebSite, szInitItemKey, initFileSourceItem, initFileDestItem, initParentPage);
  }

  /**
   * With a valid page size, a list is grouped only when it has at least 4 items and at least twice
   * the page size.
   */
  public void addItems(Vector vectorFileList)
  {
    int iTotalCount = vectorFileList.size();

    int iItemsPerPage = getWebSite().getItemsPerPage();

    int iGroupCount = 0;

    // Handle format of group pages
    // If the number of items is too small to warrent groups
    if (iTotalCount < 4 || iItemsPerPage <= 0 || iTotalCount < iItemsPerPage * 2)
    {
      hasGroups = false;
      addSubItems(vectorFileList);
    }
    else
    {
      hasGroups = true;

      // Rounds items over page size to the nearest whole number: 25 items at 10 per page gives
      // (int)(2.5 + 0.5) = 3 groups.
      iGroupCount = (int)((float)iTotalCount / (float)iItemsPerPage + 0.5);

      // A huge list is capped at page-size groups: 500 items at 10 per page would round to 50,
      // which is 20 or more, so it becomes 10 groups of about 50, and each group then splits
      // again.
      if (iGroupCount >= iItemsPerPage * 2)
        iGroupCount = iItemsPerPage;

      addSubGroups(vectorFileList, iGroupCount);
    }
  }

  /**
   * Cuts the list into iGroupCount runs of near-equal size that keep the original order, makes one
   * GroupPage for each run and lets it place its own items.
   */
  public void addSubGroups(Vector vectorFileList, int iGroupCount)
  {
    GroupPage subGroupPage = null;
    Vector vectorSubNames = null;

    int iTotalCount = vectorFileList.size();

    int arrayGroupNum[] = new int[iTotalCount];

    float fAverageGroupSize = (float)iTotalCount / (float)iGroupCount;


      // Calculate what group each item should be in:

      // Put a number in each item in an array indicating what group it is in.
      for (int i = 0; i < iTotalCount; i++)
      {
        /* Dividing the item index by the average group size gives the group.
           Here is an example of three groups for six items.

           0 / (6.0/3.0) = 0   (0.00 -- 0.99 in group 0)
           1 / (6.0/3.0) = 0
           2 / (6.0/3.0) = 1   (1.00 -- 1.99 in group 1)
           3 / (6.0/3.0) = 1
           4 / (6.0/3.0) = 2   (2.00 -- 2.99 in group 2)
           5 / (6.0/3.0) = 2
        */
        arrayGroupNum[i] = (int) (i / fAverageGroupSize);

        // Keep the group number within 0 .. iGroupCount-1
        arrayGroupNum[i] = Math.max(arrayGroupNum[i], 0);
        // Float rounding could put the last index at iGroupCount; this clamp keeps it in the last
        // group. With 25 items in 3 groups the average is 8.33, so index 24 gives 2.88, which is
        // group 2.
        arrayGroupNum[i] = Math.min(arrayGroupNum[i], iGroupCount-1);
      }




    for (int iGroupNum = 0; iGroupNum < iGroupCount; iGroupNum++)
    {
      // A group page shares this page's source and destination folders and differs only by its
      // group number.
      subGroupPage = new GroupPage(getWebSite(), getFileSourceItem(), getFileDestItem(), this, iGroupNum);
      AddPicturePage(subGroupPage);

      // Scans the whole list once per group, so each group gets its own items in their original
      // order.
      vectorSubNames = new Vector();
      for (int iItem = 0; iItem < iTotalCount; iItem++)
      {
        if (arrayGroupNum[iItem] == iGroupNum)
          vectorSubNames.addElement(vectorFileList.elementAt(iItem));
      }

      subGroupPage.addItems(vectorSubNames);
    }
  }

  /**
   * Makes one child page per name: a FolderPage for a directory and a DetailPage for anything
   * else. Setting the abort flag stops the loop and leaves only the pages made so far.
   */
  public void addSubItems(Vector vectorFileList)
  {
    String szSubItemKey = null;
    String szSubSourceFileName = null;
    String szSubDestFileName = null;
    File fileSourceItem = null;
    File fileDestItem = null;
    PicturePage pageItem = null;
    int iSubPage = 0;

    getWebSite().setCurrentTask("Opening folder " + getLabel());

    int iSubItemCount = vectorFileList.size();
    for (iSubPage = 0; !getWebSite().getDoAbort() && iSubPage < iSubItemCount; iSubPage++)
    {
      szSubSourceFileName = (String) vectorFileList.elementAt(iSubPage);

      //Calculate itemKey
      if (getClosestItemKey() != null)
      {
        // A closest key of "." gives the bare name; otherwise the name is appended after a slash.
        // With no closest key the sub key stays null.
        if (getClosestItemKey().equals("."))
          szSubItemKey = szSubSourceFileName;
        else
          szSubItemKey = getClosestItemKey() + "/" + szSubSourceFileName;
      }

      // Prefixes the output name and swaps spaces for underscores, so "My Trip" becomes
      // "ij--My_Trip".
      szSubDestFileName = "ij--" + szSubSourceFileName.replace(' ', '_');

      fileSourceItem = new File(getFileSourceItem(), szSubSourceFileName);
      fileDestItem = new File(getFileDestItem(), szSubDestFileName);
      if (fileSourceItem.isDirectory())
        pageItem = new FolderPage(getWebSite(), szSubItemKey, fileSourceItem, fileDestItem, this);
      else
        pageItem = new DetailPage(getWebSite(), szSubItemKey, fileSourceItem, fileDestItem, this);

      AddPicturePage(pageItem);
    }


  }

  /**
   * Writes this page's HTML index with one entry per child in list order and then, when bDoSubs is
   * set, writes each child page in turn. An IOException stops the writing and is shown in a
   * dialog.
   */
  public void CreatePage(boolean bDoSubs)
  {
    try {
    int i = 0;

    LayoutProperties propsGlobal = getWebSite().getWebSiteLayout().getGlobalProps();

    String szFolderIntro = propsGlobal.getProperty("FolderIntro");
    String szLabel = getLabel();

    String szParentLabel = null;

    String szBGColor = getBackColorString();
    String szBackground = getBackFileString();

    if (getParentPage() == null)
      szParentLabel = "Up One Level";
    else
      szParentLabel = "Return to " + getParentPage().getLabel();

      FileOutputStream fosIndexFile = new FileOutputStream(getFilePage());
      // Auto-flush makes each println reach the file at once.
      PrintWriter pwPage = new PrintWriter(fosIndexFile, true);

      pwPage.println("<HTML><HEAD><TITLE>" + getPageTitle() + "</TITLE>");
      writeHiddenCredit(pwPage);
      pwPage.println("</HEAD>");
      pwPage.println("<BODY" + szBGColor + szBackground + ">");
      pwPage.println("<CENTER>");
      pwPage.println("<H1 ALIGN=CENTER>" + szLabel + "</H1>");
      pwPage.println("<P>");
      pwPage.println(MelmeVoUtil.getNativeString(szFolderIntro));
      pwPage.println("<P>");
      pwPage.println(MelmeVoUtil.getNativeString(getDescription()));
      pwPage.println("<P>");


      pwPage.println("<TABLE BORDER ALIGN=CENTER>");

    String szTableStart = "";
    String szGroupStart = "";
    String szGroupEnd = "";


    int iRowSize = getWebSite().getRowSize();
    LayoutProperties propsColumns = getWebSite().getWebSiteLayout().getPropsColumnSelected();
    LayoutProperties propsHeadings = getWebSite().getWebSiteLayout().getPropsColumnHeadings();


    String szColumnKeyName = null;
    String szHeading = null;
    boolean bIsSelected = false;

    int iColumnCount = getWebSite().getWebSiteLayout().getMaxColumnHeadingCount();
    // A row size of 0 or 1 gives a one-column list with a heading row built from the selected
    // columns; anything larger gives a grid with no headings.
    if (iRowSize <= 1)
    {
      szTableStart = "<TR>";
      for (i = 0; i < iColumnCount; i++)
      {
        szColumnKeyName = getWebSite().getWebSiteLayout().getColumnKeyName(i);
        szHeading = propsHeadings.getProperty(szColumnKeyName);
        bIsSelected = propsColumns.getFlag(szColumnKeyName);

        // The Count heading is hidden when no child is itself a parent page, and the Type heading
        // when this page is split into groups.
        if (szColumnKeyName.equals("Count") && !hasSubParentPages())
          bIsSelected = false;

        if (szColumnKeyName.equals("Type") && getHasGroups())
          bIsSelected = false;
        if (bIsSelected)
        {
          szTableStart += "<TD ALIGN=CENTER>";
          szTableStart += szHeading;
        }
      }
    }
    else
    {
      szGroupStart = "<TR>";
      szGroupEnd = "</TR>";
    }

    pwPage.println(MelmeVoUtil.getNativeString(szTableStart));

      for (i = 0; !getWebSite().getDoAbort() && i < getPicturePageCount(); i++)
      {
        if (i % iRowSize == 0)
          pwPage.println(szGroupStart);

        getPicturePageAt(i).writeEntry(pwPage);

        if (i % iRowSize == iRowSize - 1)
          pwPage.println(szGroupEnd);

      }

    if (getPicturePageCount() % iRowSize != 0)
      pwPage.println(szGroupEnd);



      pwPage.println("</TABLE>");
      pwPage.println("<P>");
      pwPage.println(getNavigateLinks());
      pwPage.println("<P>");
      pwPage.println("<A HREF=\"" + getLinkToParent() + "\">" + szParentLabel + "</A>");

      pwPage.println("<P>");
      writeMelmeVoCredit(pwPage);

      pwPage.println("<P>");
      pwPage.println("</CENTER>");
      pwPage.println("</BODY></HTML>");
      pwPage.close();
    // Children are written only after this page is closed, and the abort flag is checked before
    // each one.
    if (bDoSubs)
    {
      for (i = 0; !getWebSite().getDoAbort() && i < getPicturePageCount(); i++)
        getPicturePageAt(i).CreatePage(bDoSubs);
    }
    }
    catch (IOException e) { JOptionPane.showMessageDialog(new JFrame(), e.getLocalizedMessage());}
  }

  public PicturePage getPicturePageAt(int i)
  {
    return (PicturePage) picturePages.elementAt(i);
  }

  public void AddPicturePage(PicturePage picturePageAdd)
  {
    picturePages.addElement(picturePageAdd);
  }

  public int getPicturePageCount()
  {
    int iPageCount = 0;
    // A null list counts as zero pages.
    if (picturePages != null)
      iPageCount = picturePages.size();

    return iPageCount;
  }

  public boolean getHasGroups()
  {
    return hasGroups;
  }


  /**
   * Sums the sizes reported by all the children, nested pages included.
   */
  public long getSize()
  {
    long lSize = 0l;

    for (int i = 0; i < getPicturePageCount(); i++)
    {
      lSize += getPicturePageAt(i).getSize();
    }

    return lSize;
  }

  /**
   * Looks only at direct children.
   */
  public boolean hasSubParentPages()
  {
    for (int i = 0; i < getPicturePageCount(); i++)
    {
      if (getPicturePageAt(i) instanceof ParentPage)
        return true;
    }

    return false;
  }

  /**
   * Gives the latest date among the children, skipping nulls; the result is null when no child has
   * a date.
   */
  public Date getDate()
  {
    Date dateMax = null;
    for (int i = 0; i < getPicturePageCount(); i++)
    {
      Date dateSub = getPicturePageAt(i).getDate();
      if (dateSub != null)
      {
        if (dateMax == null)
          dateMax = dateSub;
        else if (dateSub.after(dateMax))
          dateMax = dateSub;
      }
    }

    return dateMax;
  }

  /**
   * Gives the first non-null main detail found, searching the children in list order, depth first.
   */
  protected DetailPage getMainDetail()
  {
    DetailPage detailPage = null;

    for (int i = 0; i < getPicturePageCount(); i++)
    {
      detailPage = getPicturePageAt(i).getMainDetail();
      if (detailPage != null)
        return detailPage;
    }

    return null;
  }


  public Dimension getMinLargeDimension()
  {
    Dimension dimSub = new Dimension();
    Dimension dim = new Dimension();

    for (int i = 0; i < getPicturePageCount(); i++)
    {
      dimSub = getPicturePageAt(i).getMinLargeDimension();

      // A child without a size (a non-image or an empty folder) is passed over. An unset result
      // is always replaced, so the smallest-area child wins. With no sized child it is 0x0.
      if (dimSub.width > 0 && dimSub.height > 0 &&
          (dim.width == 0 || dim.height == 0 ||
           dimSub.width * dimSub.height < dim.width * dim.height))
        dim = dimSub;
    }

    return dim;
  }

  /**
   * Keeps the largest-area child dimension, and the first one on a tie; children with a zero area
   * never replace the initial 0x0.
   */
  public Dimension getMaxLargeDimension()
  {
    Dimension dimSub = new Dimension();
    Dimension dim = new Dimension();

    for (int i = 0; i < getPicturePageCount(); i++)
    {
      dimSub = getPicturePageAt(i).getMaxLargeDimension();
      if (dimSub.width * dimSub.height > dim.width * dim.height)
        dim = dimSub;
    }

    return dim;
  }

  public String getLargeDimensionsLabel()
  {
    String szDimensions = null;

    Dimension dimMin = getMinLargeDimension();
    Dimension dimMax = getMaxLargeDimension();

    // Both ends must have a size, giving for example "640x480 - 1024x768"; otherwise the label is
    // N/A.
    if (dimMin.width > 0 && dimMin.height > 0 &&
        dimMax.width > 0 && dimMax.height > 0)



      szDimensions = dimMin.width + "x" + dimMin.height + " - " + dimMax.width + "x" + dimMax.height;
    else
      szDimensions = "N/A";

    return szDimensions;
  }

  /**
   * Uses the first child that gives a non-empty link. A FolderPage puts its own output folder name
   * in front, because its children are written inside that folder; group pages share their
   * parent's folder and pass the link on unchanged.
   */
  public String getSmallImageLinkFromParent()
  {
    String szSubLink = "";

    for (int i = 0; i < getPicturePageCount(); i++)
    {
      szSubLink = getPicturePageAt(i).getSmallImageLinkFromParent();

      if (szSubLink != null && szSubLink.length() > 0)
      {
        if (this instanceof FolderPage)
          return getFileDestItem().getName() + "/" + szSubLink;
        else
          return szSubLink;
      }
    }

    return "";
  }

  /**
   * Adds up the detail counts of all children at every depth.
   */
  public int getDetailCount()
  {
    int iLeafCount = 0;

    for (int i = 0; i < getPicturePageCount(); i++)
    {
      iLeafCount += getPicturePageAt(i).getDetailCount();
    }

    return iLeafCount;
  }

  /**
   * Makes a tree node for this page under nodeParent, or a root when nodeParent is null, and
   * returns it. Child parent pages add their own subtrees, and all other children become single
   * leaf nodes.
   */
  public DefaultMutableTreeNode addToTree(DefaultMutableTreeNode nodeParent)
  {
    DefaultMutableTreeNode nodeThis = new DefaultMutableTreeNode(this);
    DefaultMutableTreeNode nodeSubItem = null;
    if (nodeParent != null)
      nodeParent.add(nodeThis);

    for (int i = 0; i < getPicturePageCount(); i++)
    {
      if (getPicturePageAt(i) instanceof ParentPage)
      {
        ParentPage parentPageSub = (ParentPage) getPicturePageAt(i);
        parentPageSub.addToTree(nodeThis);
      }
      else
      {
        nodeSubItem = new DefaultMutableTreeNode(getPicturePageAt(i));
        nodeThis.add(nodeSubItem);
      }
    }
    return nodeThis;
  }

  public void processImage()
  {
    for (int i = 0; i < getPicturePageCount(); i++)
      getPicturePageAt(i).processImage();
  }

  /**
   * Makes the destination directory if it is missing and then recurses into the child parent
   * pages. mkdir makes only the last level, so the directory above must already exist, and a
   * failed mkdir skips this whole branch.
   */
  public void makeDirs()
  {
    boolean bDidCreate = true;

    if (getFileDestItem() != null)
    {
      bDidCreate = getFileDestItem().exists();
      if (!bDidCreate)
          bDidCreate = getFileDestItem().mkdir();

      if (bDidCreate)
      {
        for (int i = 0; i < getPicturePageCount(); i++)
        {
          PicturePage picturePage = getPicturePageAt(i);

          if (picturePage instanceof ParentPage)
          {
          ParentPage parentPage = (ParentPage) picturePage;
            parentPage.makeDirs();
          }
        }
      }
    }
  }

  /**
   * Returns -1 when the page is not a direct child.
   */
  public int getIndexAt(PicturePage picturePage)
  {
    return picturePages.indexOf(picturePage);
  }

  /**
   * Child pages in display order; list positions are the indexes used by getPicturePageAt and
   * getIndexAt.
   */
  private Vector picturePages = new Vector();

  /**
   * Set by addItems: true when the children are group pages rather than per-item pages.
   */
  private boolean hasGroups = false;


}
