/*
 * Builds a layout in memory, writes it to a file and reads it back to check what the file format
 * keeps. Values with newlines, backslashes and colons come back unchanged. An empty value and an
 * unset key come back as defaults. An item section with no properties is not written.
 */
package com.MelmeVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WebSiteLayoutTest
{
  @TempDir File temp;

  @Test
  public void layoutFileRulesSurviveWriteAndRead() throws Exception
  {
    File file = new File(temp, "rules.ijl");
    WebSiteLayout layout = new WebSiteLayout();
    LayoutProperties global = layout.getGlobalProps();
    global.put("FolderIntro", "first line\nC:\\pictures\\");
    global.put("StartPageTitle", "Trip: day 1");
    // An empty FullName is not kept; the read gives the default "Web Master".
    global.put("FullName", "");
    LayoutProperties item = new LayoutProperties("a.jpg");
    item.put("Description", "two\nlines");
    layout.putItemProps("a.jpg", item);
    // An item with no properties is left out of the file, so reading it gives null.
    layout.putItemProps("lonely.jpg", new LayoutProperties("lonely.jpg"));
    layout.writeToFile(file);

    String text = Files.readString(file.toPath());
    assertFalse(text.contains("lonely.jpg"), text);

    WebSiteLayout read = new WebSiteLayout(file);
    LayoutProperties readGlobal = read.getGlobalProps();
    assertEquals("first line\nC:\\pictures\\", readGlobal.getProperty("FolderIntro"));
    assertEquals("Trip: day 1", readGlobal.getProperty("StartPageTitle"));
    assertEquals("Web Master", readGlobal.getProperty("FullName"));
    // Quality was never set, yet the read layout gives 75.
    assertEquals(75, readGlobal.getIntValue("Quality"));
    assertEquals("two\nlines", read.getItemProps("a.jpg").getProperty("Description"));
    assertNull(read.getItemProps("lonely.jpg"));
  }
}
