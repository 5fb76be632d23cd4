/*
 * Checks rules of the page tree in-process, with a WebSiteConsole built straight from a layout
 * file and no window or child JVM. Each test fills the source folder first, then calls site, which
 * writes the layout with that source and a "site" destination and loads the pages. Tests either
 * inspect the loaded tree or call generateWebSite and read the written files.
 */
package com.MelmeVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules of the page tree that the generate jobs rest on, run through WebSiteConsole. */
public class PageRulesTest
{
  @TempDir File temp;

  File source, dest;

  /**
   * source must be set before the call. Each call rewrites rules.ijl, so a second call rebuilds
   * the tree from new settings over the same pictures.
   */
  WebSiteConsole site(String globals) throws Exception
  {
    dest = new File(temp, "site");
    File file = new File(temp, "rules.ijl");
    Files.writeString(file.toPath(), "<Key>:<global>\nSourceFolder:" + source.getPath()
        + "\nDestFolder:" + dest.getPath() + "\n" + globals + ":\n");
    WebSiteConsole site = new WebSiteConsole(new WebSiteLayout(file));
    site.loadPages();
    return site;
  }

  /**
   * Writes count 20x20 pictures named p0.jpg onwards into "many".
   */
  void pictures(int count) throws Exception
  {
    source = new File(temp, "many");
    source.mkdirs();
    for (int i = 0; i < count; i++)
      GenerateCommandTest.picture(new File(source, "p" + i + ".jpg"), "jpg", 20, 20);
  }

  @Test
  public void itemsAreGroupedOnlyWhenAFolderHoldsEnough() throws Exception
  {
    pictures(9);
    // Two a page: 9 items would make 5 groups, capped at 2; the first (5 items) splits again.
    FolderPage root = site("RowSize:2\nRowsPerPage:1\n").getMainFolderPage();
    assertTrue(root.getHasGroups());
    assertEquals(2, root.getPicturePageCount());
    GroupPage first = (GroupPage) root.getPicturePageAt(0);
    // The first group holds 5 items; at two a page that makes 3 pages. Nested pages add their
    // index to the parent's number, as in "-0-1".
    assertEquals(3, first.getPicturePageCount());
    assertEquals("MelmeVoGroup--0-1.html", first.getPicturePageAt(1).getFilePage().getName());
    // The detail count takes in all nine items through the groups.
    assertEquals(9, root.getDetailCount());

    // RowsPerPage 0 puts all rows on one page.
    root = site("RowSize:2\nRowsPerPage:0\n").getMainFolderPage();
    assertFalse(root.getHasGroups());
    // With no groups each of the nine items is a direct child of the folder.
    assertEquals(9, root.getPicturePageCount());
  }

  @Test
  public void singleColumnThumbnailsFixTheWidthAndNeverGrow() throws Exception
  {
    source = new File(temp, "pictures");
    source.mkdirs();
    GenerateCommandTest.picture(new File(source, "wide.jpg"), "jpg", 400, 200);
    GenerateCommandTest.picture(new File(source, "small.gif"), "gif", 50, 40);
    WebSiteConsole site = site("RowSize:1\nImageSize:100\n");
    site.generateWebSite();
    // With one item a row, ImageSize fixes the width: 400x200 becomes 100x50. The 50x40 picture is
    // already narrower and keeps its size.
    GenerateCommandTest.assertJpeg(new File(dest, "MelmeVoInLine--wide.jpg"), 100, 50);
    GenerateCommandTest.assertJpeg(new File(dest, "MelmeVoInLine--small.gif"), 50, 40);
    String index = Files.readString(new File(dest, "index.html").toPath());
    // The IMG tag carries the thumbnail's own size.
    assertTrue(index.contains("<IMG SRC=\"MelmeVoInLine--wide.jpg\" WIDTH=100 HEIGHT=50"), index);
  }

  @Test
  public void wallpaperIsCopiedAndReachedFromEveryDepth() throws Exception
  {
    source = new File(temp, "pictures");
    File sub = new File(source, "Trip");
    sub.mkdirs();
    GenerateCommandTest.picture(new File(sub, "x.jpg"), "jpg", 30, 30);
    File wallpaper = new File(temp, "paper.gif");
    GenerateCommandTest.picture(wallpaper, "gif", 8, 8);
    new File(temp, "site").mkdir();
    site("BackgroundImageFile:" + wallpaper.getPath() + "\n").generateWebSite();

    assertTrue(new File(dest, "MelmeVoBackground--paper.gif").exists());
    assertTrue(Files.readString(new File(dest, "index.html").toPath())
        .contains("<BODY BACKGROUND=\"MelmeVoBackground--paper.gif\">"));
    // The wallpaper is copied once to the root, so a page inside the Trip folder reaches it
    // through "../".
    assertTrue(Files.readString(new File(dest, "ij--Trip/Detail-x-jpg.html").toPath())
        .contains("<BODY BACKGROUND=\"../MelmeVoBackground--paper.gif\">"));
  }
}
