/*
 * Builds a small picture tree in a temporary folder and writes a layout file that names it as the
 * source. It then runs the program in a second JVM with -generate and checks the site left in the
 * destination folder. picture makes the solid-colour input images, and assertJpeg reads a
 * thumbnail's format and size back from its header. The one test checks the exit code and the
 * final status line first. It then checks the copies, detail pages, thumbnail sizes, descriptions,
 * group pages and the background copy.
 */
package com.MelmeVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Builds a site the way a user does without a window: java com.MelmeVo.MelmeVo -generate x.ijl */
public class GenerateCommandTest
{
  /**
   * JUnit creates a fresh folder for each test and assigns it here, so every file built below
   * lives under it and is removed afterwards.
   */
  @TempDir File temp;

  /**
   * Draws a width-by-height image filled with one colour and writes it under the given ImageIO
   * format name, such as "jpg" or "gif".
   */
  static void picture(File file, String format, int width, int height) throws Exception
  {
    // The type has no alpha channel, so the same kind of image can go to the JPEG writer as well
    // as the GIF one.
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.orange);
    g.fillRect(0, 0, width, height);
    g.dispose();
    ImageIO.write(image, format, file);
  }

  @Test
  public void generateWritesPagesCopiesThumbnailsAndGroups() throws Exception
  {
    File source = new File(temp, "source");
    File sub = new File(source, "Sub Folder");
    sub.mkdirs();
    // Three identical 200x50 pictures are wide (4:1), which the thumbnail checks below depend on.
    picture(new File(source, "a.jpg"), "jpg", 200, 50);
    picture(new File(source, "b.jpg"), "jpg", 200, 50);
    picture(new File(source, "c.jpg"), "jpg", 200, 50);
    // A 40x160 GIF gives the opposite orientation and a second input format.
    picture(new File(source, "tall.gif"), "gif", 40, 160);
    // A non-picture file is still an item: it gets a copy and a detail page but no thumbnail.
    Files.writeString(new File(source, "notes.txt").toPath(), "some notes");
    // The sub folder's name has a space; its destination folder shows it as an underscore,
    // "ij--Sub_Folder".
    picture(new File(sub, "square.jpg"), "jpg", 100, 100);
    Files.writeString(new File(sub, "words.txt").toPath(), "no picture");
    // The destination is not created here; the background check at the end relies on that.
    File dest = new File(temp, "site");
    // The wallpaper sits outside the source folder, so it is not counted among the items.
    File wall = new File(temp, "wall.gif");
    picture(wall, "gif", 8, 8);

    File layout = new File(temp, "site.ijl");
    // Sections open with a "<Key>:" line and close with a lone ":" line. The global section sets
    // two items a row and one row a page, so two items a page. A second section keyed by "a.jpg"
    // holds that item's description.
    Files.writeString(layout.toPath(),
        "<Key>:<global>\n"
      + "SourceFolder:" + source.getPath() + "\n"
      + "DestFolder:" + dest.getPath() + "\n"
      + "RowSize:2\nRowsPerPage:1\nImageSize:50\n"
      + "BackgroundImageFile:" + wall.getPath() + "\n"
      + ":\n"
      + "<Key>:a.jpg\nDescription:Sunset over the bay\n:\n");

    // Starts the main class in a child JVM from the same java.home and class path, so the
    // command-line entry point is exercised as a user would run it. Error output is merged into
    // the same stream, so one read collects the whole log.
    Process process = new ProcessBuilder(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "com.MelmeVo.MelmeVo", "-generate", layout.getPath())
        .redirectErrorStream(true).start();
    // Reading all output before waitFor drains the pipe; waiting first could hang if the child
    // filled the pipe's buffer.
    String output = new String(process.getInputStream().readAllBytes());
    // The captured output is the failure message, so a failed run shows its own log.
    assertEquals(0, process.waitFor(), output);
    // 7 files in all: the last status line counts completed items against the total.
    assertTrue(output.trim().endsWith("Completed: 7 of 7"), output);

    assertTrue(new File(dest, "index.html").exists());
    assertTrue(new File(dest, "ij--Sub_Folder/index.html").exists());
    // Each file of the top folder, picture or not, gets an "ij--" copy and a detail page whose
    // name turns the dot into a dash: a.jpg becomes Detail-a-jpg.html.
    for (String name : List.of("a.jpg", "b.jpg", "c.jpg", "tall.gif", "notes.txt"))
    {
      assertTrue(new File(dest, "ij--" + name).exists(), name);
      assertTrue(new File(dest, "Detail-" + name.replace('.', '-') + ".html").exists(), name);
    }
    assertTrue(new File(dest, "ij--Sub_Folder/ij--square.jpg").exists());
    assertTrue(new File(dest, "ij--Sub_Folder/Detail-square-jpg.html").exists());

    // With more than one image a row the thumbnail keeps the area of a 50x50 square.
    assertJpeg(new File(dest, "MelmeVoInLine--a.jpg"), 100, 25);
    // A 40x160 source is 1:4, so 25x100 keeps the area of 2500. The thumbnail is a JPEG even
    // though the source is a GIF, which assertJpeg checks by reading its format. The 100x100
    // square below becomes 50x50.
    assertJpeg(new File(dest, "MelmeVoInLine--tall.gif"), 25, 100);
    assertJpeg(new File(dest, "ij--Sub_Folder/MelmeVoInLine--square.jpg"), 50, 50);
    // Only pictures get an inline thumbnail.
    assertTrue(!new File(dest, "MelmeVoInLine--notes.txt").exists());

    // The item section's description shows both in the detail table and in a META CONTENT
    // attribute.
    String detail = Files.readString(new File(dest, "Detail-a-jpg.html").toPath());
    assertTrue(detail.contains("<TD>Description<TD>Sunset over the bay"), detail);
    assertTrue(detail.contains("CONTENT=\"Sunset over the bay\""), detail);

    // Six items at two a page are split into group pages, linked from the folder's index.
    String index = Files.readString(new File(dest, "index.html").toPath());
    // Group pages are numbered from 0. The six items are a, b, c, tall, notes and the sub folder,
    // so there are three pages, MelmeVoGroup--0 to --2.
    assertTrue(new File(dest, "MelmeVoGroup--0.html").exists());
    assertTrue(index.contains("HREF=\"MelmeVoGroup--0.html\""), index);
    assertTrue(index.contains("HREF=\"MelmeVoGroup--1.html\""), index);
    // A folder's size range passes over its items without a size, such as words.txt.
    String group = Files.readString(new File(dest, "MelmeVoGroup--2.html").toPath());
    // The sub folder's only picture is 100x100, so both ends of its range are 100x100.
    assertTrue(group.contains("Sub Folder</A><BR>Folder<BR>100x100 - 100x100<BR>"), group);

    // The destination did not exist before the run; the wallpaper is copied into it all the same.
    assertTrue(new File(dest, "MelmeVoBackground--wall.gif").exists());
    assertTrue(index.contains("BACKGROUND=\"MelmeVoBackground--wall.gif\""), index);
  }

  /**
   * The reader is chosen by the stream's bytes, not the file name, so the format check is real.
   * Only the header sizes of image 0 are read. The try block closes the stream.
   */
  static void assertJpeg(File file, int width, int height) throws Exception
  {
    try (ImageInputStream in = ImageIO.createImageInputStream(file))
    {
      Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
      ImageReader reader = readers.next();
      assertEquals("jpeg", reader.getFormatName().toLowerCase());
      reader.setInput(in);
      assertEquals(width, reader.getWidth(0), file.getName());
      assertEquals(height, reader.getHeight(0), file.getName());
    }
  }
}
