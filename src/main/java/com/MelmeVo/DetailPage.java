/*
 * Turns one source file into its own HTML detail page, a copy of the file beside that page and,
 * for images, a scaled JPEG in-line image. The constructor fixes the page file name and adds one
 * to the site's total item count. CreatePage copies the file and then writes the page, while
 * CreateInLineImage (reached through processImage) loads the source image and stores its full and
 * in-line sizes in the fields. The page reads those sizes, so it shows "N/A" and zero image sizes
 * unless CreateInLineImage has already run for this instance.
 */
package com.MelmeVo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DetailPage extends PicturePage {
  // Constructors
  public DetailPage(
      WebSite initWebSite, String szInitItemKey,
      File initFileSourceItem, File initFileDestItem, ParentPage initParentPage) {
    super(
        initWebSite, szInitItemKey,
        initFileSourceItem, initFileDestItem, initParentPage);

    // The page sits in the same directory as the copied item, so links to the item are bare file
    // names; for example "My photo.jpg" gives "Detail-My_photo-jpg.html".
    setFilePage(new File(
        getFileDestItem().getParent(),
        "Detail-" + getFileSourceItem().getName().replace('.', '-').replace(' ', '_') + ".html"));

    // Each detail adds one to the total here, and CreateInLineImage adds one to the completed
    // count, so progress can be tracked as completed against total.
    getWebSite().addToTotalItemCount();
  }

  // "Do" methods
  public void CreatePage(boolean bDoSubs) {
    getWebSite().setCurrentTask("Reading " + getLabel());
    CopyMainImage();
    getWebSite().setCurrentTask("Creating page for " + getLabel());
    CreatePageText();
  }

  public void CreatePageText() {
    try {
      // Precalculate some variables
      String szDescription = getDescription();
      String szParentLink = getLinkToParent();
      String szParentLabel = getParentPage().getLabel();

      // Open the page with headers
      FileOutputStream fosPage = new FileOutputStream(getFilePage());
      PrintWriter pwPage = new PrintWriter(fosPage, true);
      pwPage.println("<HTML><HEAD><TITLE>" + getPageTitle() + "</TITLE>");
      writeHiddenCredit(pwPage);
      pwPage.println("</HEAD>");

      pwPage.println(
          "<BODY" +
          getBackColorString() +
          getBackFileString() +
          ">");

      // The item's bare file name, quoted, serves both the heading link and the IMG source below.
      String szQuotedURL = "\"" + getFileDestItem().getName() + "\"";
      pwPage.println(
          "<H1 ALIGN=CENTER>" +
          "<A HREF=" + szQuotedURL + ">" +
          getLabel() +
          "</A></H1>");
      pwPage.println("<P>");
      pwPage.println("<CENTER>");
      pwPage.println("<TABLE BORDER ALIGN=CENTER>");
      pwPage.println(
          "<TR><TD>Type<TD>" + getFileTypeLabel() + "</TR>");
      pwPage.println(
          "<TR><TD>Size<TD>" + getSizeLabel() + "</TR>");
      pwPage.println(
          "<TR><TD>Dimensions<TD>" + getLargeDimensionsLabel() + "</TR>");
      pwPage.println(
          "<TR><TD>Date<TD>" + getDateLabel() + "</TR>");
      pwPage.println(
          "<TR><TD>Time<TD>" + getTimeLabel() + "</TR>");
      // The Description row is left out entirely when the description is empty.
      if (szDescription.length() > 0) {
        pwPage.println(
            "<TR><TD>Description<TD>" +
            MelmeVoUtil.getNativeString(szDescription) + "</TR>");
      }
      pwPage.println("</TABLE>");
      pwPage.println("<P>");

      // WIDTH and HEIGHT come from the stored full size, and LOWSRC names the in-line image file,
      // which is empty for non-images.
      if (isItemImage()) {
        pwPage.println(
            "<A HREF=" + szQuotedURL + "><IMG SRC=\"" + getFileDestItem().getName() + "\" " +
            "WIDTH=" + getLargeWidth() + " HEIGHT=" + getLargeHeight() +
            " LOWSRC=\"" + getSmallImageLinkFromParent() + "\"" + "></A>");
      }

      pwPage.println("<P>");
      pwPage.println(getNavigateLinks());
      pwPage.println("<P>");
      pwPage.println(
          "<A HREF=\"" + szParentLink + "\">" + "Return To " + szParentLabel + "</A>");

      pwPage.println("<P>");
      writeMelmeVoCredit(pwPage);
      pwPage.println("<P>");

      // Close the page with footers
      pwPage.println("</CENTER>");
      pwPage.println("</BODY></HTML>");
      pwPage.close();
    }
    catch (IOException e) {
      // A write failure is reported in a dialog and the method returns, so the caller is not told.
      JOptionPane.showMessageDialog(new JFrame(), e.getLocalizedMessage());
    }
  }

  public void CopyMainImage() {
    MelmeVoUtil.copyFile(getFileSourceItem(), getFileDestItem());
  }

  // In-line image file methods
  public String getInLineFileName() {
    // For example "My photo.jpg" gives "MelmeVoInLine--My_photo.jpg"; non-images get an empty
    // name, and getFileInLineImage returns null for them.
    String szInLineFileName = null;
    if (isItemImage()) {
      szInLineFileName = "MelmeVoInLine--" + getFileSourceItem().getName().replace(' ', '_');
    }
    else {
      szInLineFileName = "";
    }
    return szInLineFileName;
  }

  public File getFileInLineImage() {
    File fileInLineImage = null;
    if (isItemImage()) {
      fileInLineImage = new File(new File(getFileDestItem().getParent()), getInLineFileName());
    }
    return fileInLineImage;
  }

  public void CreateInLineImage() {
    getWebSite().setCurrentTask("Creating in-line image for " + getLabel());
    try {
      Image imageSource=null, imageDest=null;
      FileOutputStream dataOut=null;

      // A missing source leaves the sizes unchanged and writes no file, but the item is still
      // counted as completed below.
      if (getFileSourceItem().exists()) {
        imageSource = Toolkit.getDefaultToolkit().getImage(getFileSourceItem().getAbsolutePath());

        MediaTracker tracker = new MediaTracker(trackerPanel);
        tracker.addImage(imageSource, 0);
        // Blocks until the image has loaded, because width and height read -1 before then.
        tracker.waitForID(0);

        largeWidth = imageSource.getWidth(null);
        largeHeight = imageSource.getHeight(null);

        // A failed or unreadable image keeps non-positive sizes, and then no in-line file is
        // written.
        if (largeWidth > 0 && largeHeight > 0) {
          int iInLineImageSize = getWebSite().getImageSize();
          // With more than one item per row, the image is scaled so its area equals imageSize
          // squared. For example, with imageSize 100 and a 400x200 source the factor is
          // sqrt(10000/80000) ≈ 0.354, giving 141x71.
          if (getWebSite().getRowSize() > 1) {
            // Calculate the ratio of areas
            int iInLineArea = iInLineImageSize * iInLineImageSize;
            int iSourceArea = largeWidth * largeHeight;
            double dAreaScale = (double) iInLineArea / (double) iSourceArea;
            double dSizeScale = Math.sqrt(dAreaScale);
            inLineWidth = (int) (largeWidth * dSizeScale + 0.5);
            inLineHeight = (int) (largeHeight * dSizeScale + 0.5);
          }
          else {
            // With one item per row the width is fixed and the height keeps the aspect ratio,
            // truncated; 400x200 at 100 gives 100x50.
            inLineWidth = iInLineImageSize;
            inLineHeight = (int) ((double) inLineWidth * (double) largeHeight / (double) largeWidth);
          }
          // If both sides would grow, the original size is used, so a small image is never
          // enlarged.
          if (inLineWidth > largeWidth && inLineHeight > largeHeight) {
            inLineWidth = largeWidth;
            inLineHeight = largeHeight;
          }

          dataOut = new FileOutputStream(getFileInLineImage());
          // The stream is closed even when the wait or the encoder throws.
          try {
            imageDest = imageSource.getScaledInstance(
                inLineWidth, inLineHeight, getWebSite().getScaling());

            MediaTracker tracker2 = new MediaTracker(trackerPanel);
            tracker2.addImage(imageDest, 0);
            tracker2.waitForID(0);
            JpegEncoder jpg = new JpegEncoder(imageDest, getWebSite().getQuality(), dataOut);
            jpg.Compress();
          }
          finally {
            dataOut.close();
          }
          // Releases the pixel data held by both images once the file is written.
          imageDest.flush();
          imageSource.flush();
        }
      }
    }
    catch (IOException e) {
      // Reported as a failed page write is, since the page links to this image.
      JOptionPane.showMessageDialog(new JFrame(), e.getLocalizedMessage());
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag so that callers can still see the interruption.
      Thread.currentThread().interrupt();
    }
    // Runs after success, failure or a missing source alike.
    getWebSite().addToCompletedItemCount();
  }

  // Information methods
  public Date getDate() {
    return new Date(getFileSourceItem().lastModified());
  }

  public String getSourceItemBaseName() {
    String szItemBaseName = null;
    int intPointIndex = getFileSourceItem().getName().lastIndexOf('.');
    // An index above zero keeps names such as ".hidden" whole; "a.b.jpg" gives "a.b".
    if (intPointIndex > 0) {
      szItemBaseName = getFileSourceItem().getName().substring(0, intPointIndex);
    }
    else {
      szItemBaseName = getFileSourceItem().getName();
    }

    return szItemBaseName;
  }

  public String getLabel() {
    // For example "My_photo.jpg" is labelled "My photo".
    return getSourceItemBaseName().replace('_', ' ');
  }

  public String getPageTitle() {
    return getLabel() + " Detail";
  }

  public long getSize() {
    return getFileSourceItem().length();
  }

  public boolean allowUserEdit() {
    return true;
  }

  // Linking methods
  public String getSmallImageLinkFromParent() {
    return getInLineFileName();
  }

  protected String getAnchorLinkFromParent() {
    return getFileDestItem().getName();
  }

  protected String getPageLinkFromParent() {
    return getFilePage().getName();
  }

  // Indexing method
  public int getDetailCount() {
    return 1;
  }

  // Existance methods
  public int getExistCount() {
    // Counts up to three generated files: the copied item, the page and the in-line image, which
    // non-images never have.
    int iCount=0;

    if (getFileDestItem() != null && getFileDestItem().exists()) {
      iCount++;
    }

    if (getFilePage() != null && getFilePage().exists()) {
      iCount++;
    }

    if (getFileInLineImage() != null && getFileInLineImage().exists()) {
      iCount++;
    }

    return iCount;
  }

  /**
   * A single item's minimum and maximum sizes are both its own full size.
   */
  public Dimension getLargeDimension() {
    Dimension dim = new Dimension();
    dim.width = getLargeWidth();
    dim.height = getLargeHeight();
    return dim;
  }

  public Dimension getMinLargeDimension() {
    return getLargeDimension();
  }

  public Dimension getMaxLargeDimension() {
    return getLargeDimension();
  }

  /**
   * A detail page takes its parent's depth, so it adds no level.
   */
  public int getDepth() {
    return getParentPage().getDepth();
  }

  public String getLargeDimensionsLabel() {
    String szMainDimensionsLabel=null;
    if (getLargeWidth() > 0 && getLargeHeight() > 0) {
      szMainDimensionsLabel = getLargeWidth() + " x " + getLargeHeight();
    }
    else {
      szMainDimensionsLabel = "N/A";
    }
    return szMainDimensionsLabel;
  }

  public String getLinkToParent() {
    // Path is relative to this page
    return getParentPage().getFilePage().getName();
  }

  public void processImage() {
    CreateInLineImage();
  }

  public boolean hasDestItem() {
    return true;
  }

  protected DetailPage getMainDetail() {
    return this;
  }

  public int getInLineWidth() {
    return inLineWidth;
  }

  public int getInLineHeight() {
    return inLineHeight;
  }

  public int getLargeWidth() {
    return largeWidth;
  }

  public int getLargeHeight() {
    return largeHeight;
  }

  // Private variables
  private int largeWidth=0, largeHeight=0;
  private int inLineWidth=0, inLineHeight=0;

  // A dummy panel to use for the MediaTracker
  private final static Panel trackerPanel = new Panel();
}
