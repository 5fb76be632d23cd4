/*
 * Drives the Swing main window in-process. Each test writes a layout file with two small pictures
 * and opens a MainFrame on the event thread. It then reads and sets private fields of the frame
 * and its panel by reflection. Menu commands go straight to the panel's actionPerformed, named by
 * their command string. A step that raises a modal dialog is started with later, so the test
 * thread stays free to answer it; answer sets the pane's value, and then that step's future is
 * awaited. Every wait is bounded by 30 seconds.
 */
package com.MelmeVo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's jobs, on the classes MelmeVo.showGui joins; needs a display (xvfb-run). */
public class MainWindowTest
{
  @TempDir File temp;

  /**
   * Set by layoutFile; tests read them to build expected paths and check generated files.
   */
  File source, dest;

  /**
   * Writes a 120x80 and an 80x120 picture into "pictures" and a layout naming that as source,
   * "gallery" as destination (not created) and a FullName. The extra text goes in before the
   * closing ":" line. A caller can therefore close the global section itself and open another, as
   * the start test does with "<columns>". Repeated calls in one test reuse the same source folder.
   */
  File layoutFile(String name, String globals) throws Exception
  {
    source = new File(temp, "pictures");
    source.mkdirs();
    GenerateCommandTest.picture(new File(source, "a.jpg"), "jpg", 120, 80);
    GenerateCommandTest.picture(new File(source, "b.jpg"), "jpg", 80, 120);
    dest = new File(temp, "gallery");
    File file = new File(temp, name + ".ijl");
    Files.writeString(file.toPath(), "<Key>:<global>\nSourceFolder:" + source.getPath()
        + "\nDestFolder:" + dest.getPath() + "\nFullName:Ann Lee\n" + globals + ":\n");
    return file;
  }

  /**
   * Set by open, or found among the frames by the start test; the command helpers act on panel.
   */
  MainFrame frame;
  MainPanel panel;

  /**
   * The frame is built on the event thread as Swing requires; its panel is the private field
   * "mainPanel".
   */
  void open(File file) throws Exception
  {
    frame = onEdt(() -> new MainFrame(file));
    panel = get(frame, "mainPanel");
  }

  /**
   * Looks only among the fields declared on the object's own class, since getDeclaredField does
   * not search superclasses. The cast is unchecked, so a wrong type fails later at the caller's
   * use.
   */
  @SuppressWarnings("unchecked")
  static <T> T get(Object object, String name) throws Exception
  {
    Field field = object.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (T) field.get(object);
  }

  /**
   * Blocks the calling thread for up to 30 seconds. An exception thrown by the call arrives
   * wrapped in an ExecutionException. Called from the event thread itself, it would wait on its
   * own queue until the timeout.
   */
  static <T> T onEdt(Callable<T> call) throws Exception
  {
    return later(call).get(30, TimeUnit.SECONDS);
  }

  /** Runs a step on the event thread without waiting, for steps that open a modal dialog. */
  static <T> CompletableFuture<T> later(Callable<T> call)
  {
    CompletableFuture<T> future = new CompletableFuture<>();
    SwingUtilities.invokeLater(() -> {
      // Catching Throwable lets assertion errors raised inside a step reach the test thread
      // instead of dying on the event thread.
      try { future.complete(call.call()); } catch (Throwable e) { future.completeExceptionally(e); }
    });
    return future;
  }

  /**
   * Only for commands that open no modal dialog; one that does would hold the event thread until
   * answered, and this wait would time out.
   */
  void command(String command) throws Exception
  {
    commandLater(command).get(30, TimeUnit.SECONDS);
  }

  CompletableFuture<Object> commandLater(String command)
  {
    // The source is a new menu item and the action command is the item's label, such as "Save" or
    // "Generate".
    return later(() -> { panel.actionPerformed(new ActionEvent(new JMenuItem(command), ActionEvent.ACTION_PERFORMED, command)); return null; });
  }

  /**
   * Polls every 50 ms on the calling thread, not the event thread. On timeout it fails with "timed
   * out waiting for" plus the description.
   */
  static void waitFor(String what, BooleanSupplier condition) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean())
    {
      assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
      Thread.sleep(50);
    }
  }

  /** Waits for a window of the type to show and gives it back. */
  static <T extends Window> T showing(Class<T> type) throws Exception
  {
    // A one-element array lets the lambda hand back its result; if several windows match, the last
    // one in getWindows order is kept.
    Object[] found = new Object[1];
    waitFor(type.getSimpleName(), () -> {
      for (Window window : Window.getWindows())
        if (type.isInstance(window) && window.isShowing())
          found[0] = window;
      return found[0] != null;
    });
    return type.cast(found[0]);
  }

  /**
   * Searches the component tree depth first and returns the first JOptionPane found, or null.
   */
  static JOptionPane findPane(Component component)
  {
    if (component instanceof JOptionPane)
      return (JOptionPane) component;
    if (component instanceof Container)
      for (Component child : ((Container) component).getComponents())
      {
        JOptionPane pane = findPane(child);
        if (pane != null)
          return pane;
      }
    return null;
  }

  /** Answers the showing option pane as a user would and gives back its message. */
  static String answer(int option) throws Exception
  {
    JOptionPane[] pane = new JOptionPane[1];
    waitFor("a dialog", () -> {
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing())
          pane[0] = findPane(window);
      return pane[0] != null;
    });
    // A dialog just shown resets its value when its COMPONENT_SHOWN event is handled: let that
    // event be posted and handled first, or the answer is lost.
    Thread.sleep(200);
    // An empty step returns only after every event queued before it has been handled, including
    // that shown event.
    onEdt(() -> null);
    // Setting the value ends the modal call that showed the pane, which then returns this option.
    // The message is read in the same event-thread step, so it belongs to the pane being answered.
    return onEdt(() -> { pane[0].setValue(option); return String.valueOf(pane[0].getMessage()); });
  }

  /**
   * When the destination is missing, Generate first asks to create it. The command step then
   * returns, and the "Web Site will be generated" message follows, so the step is awaited between
   * the two answers. The end of the run is judged by b.jpg's detail page existing and no status
   * window being visible.
   */
  void generateConfirmed() throws Exception
  {
    CompletableFuture<Object> step = commandLater("Generate");
    if (!dest.exists())
      assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Do you want to create"));
    step.get(30, TimeUnit.SECONDS);
    assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Web Site will be generated"));
    waitFor("generation", () -> new File(dest, "Detail-b-jpg.html").exists() && !statusShowing());
  }

  /**
   * True while any StatusFrame is visible; used as the sign that a generation run has ended.
   */
  static boolean statusShowing()
  {
    for (Window window : Window.getWindows())
      if (window instanceof StatusFrame && window.isVisible())
        return true;
    return false;
  }

  @Test
  public void startWithLayoutFileShowsItsValues() throws Exception
  {
    // RowsPerPage 0 appears as 20 on its slider. -16776961 is the ARGB value of opaque blue, read
    // back as Color.blue. "Time:True" in the columns section ticks box 7 and leaves box 8,
    // Description, unticked.
    File file = layoutFile("start", "RowsPerPage:0\nRowSize:3\nQuality:60\nBackgroundColor:-16776961\n:\n<Key>:<columns>\nTime:True\n");
    // Passing a relative path checks that the layout file is made absolute on start.
    String relative = Path.of("").toAbsolutePath().relativize(file.toPath()).toString();
    MelmeVo.main(new String[] { relative });
    // main builds its own window; it is found by its title, "MelmeVo -- " plus the layout name
    // without extension.
    for (Frame each : Frame.getFrames())
      if (each instanceof MainFrame && each.getTitle().equals("MelmeVo -- start"))
        frame = (MainFrame) each;
    assertTrue(frame != null, "main window with the layout's name");
    panel = get(frame, "mainPanel");

    assertEquals("Ann Lee", ((JTextField) get(panel, "fullNameField")).getText());
    assertEquals(source.getPath(), ((JTextField) get(panel, "sourceFolderField")).getText());
    assertEquals(20, ((JSlider) get(panel, "rowsPerPageSlider")).getValue());
    assertEquals(3, ((JSlider) get(panel, "rowSizeSlider")).getValue());
    assertEquals(60, ((JSlider) get(panel, "qualitySlider")).getValue());
    assertTrue(((JCheckBox) get(panel, "useColorCheck")).isSelected());
    assertEquals(Color.blue, ((JComboBox<?>) get(panel, "colorCombo")).getSelectedItem());
    JCheckBox[] columns = get(panel, "columnChecks");
    assertTrue(columns[7].isSelected());
    assertFalse(columns[8].isSelected());
    // Open and Save As start their dialogs from the layout file's folder.
    assertTrue(((WebSiteLayout) get(panel, "layout")).getFile().isAbsolute());
    frame.setVisible(false);
  }

  @Test
  public void saveIsEnabledByAChangeAndWritesIt() throws Exception
  {
    File file = layoutFile("save", "");
    open(file);
    JButton save = get(panel, "saveButton");
    // A freshly loaded layout counts as unchanged; typing in a field enables Save, and saving
    // disables it again.
    assertFalse(save.isEnabled());
    onEdt(() -> { ((JTextField) get(panel, "fullNameField")).setText("Bo Chan"); return null; });
    assertTrue(save.isEnabled());
    command("Save");
    assertFalse(save.isEnabled());
    // Reading the file into a new layout proves the change reached disk, not just the panel.
    assertEquals("Bo Chan", new WebSiteLayout(file).getGlobalProps().getProperty("FullName"));

    // A save that cannot write says so and keeps the change marked unsaved.
    onEdt(() -> { ((JTextField) get(panel, "fullNameField")).setText("Di Eng"); return null; });
    // The folder "gone" does not exist, so writing there fails.
    File gone = new File(temp, "gone/save.ijl");
    onEdt(() -> { ((WebSiteLayout) get(panel, "layout")).setFile(gone); return null; });
    // The failure message is modal, so the step is started without waiting and awaited only after
    // the dialog is answered.
    CompletableFuture<Object> step = commandLater("Save");
    assertEquals(gone.getPath() + " could not be saved.", answer(JOptionPane.OK_OPTION));
    step.get(30, TimeUnit.SECONDS);
    assertTrue(save.isEnabled());
  }

  @Test
  public void descriptionColumnBoxOnlyMarksTheChange() throws Exception
  {
    File file = layoutFile("column", "");
    open(file);
    JCheckBox[] columns = get(panel, "columnChecks");
    // Column box 8 is Description.
    JCheckBox description = columns[8];
    assertEquals("Description", description.getText());
    JLabel status = get(panel, "statusLabel");
    String before = status.getText();
    onEdt(() -> { description.doClick(); return null; });
    // Flushes any events the click queued before the label and windows are checked.
    onEdt(() -> null);
    assertTrue(description.isSelected());
    assertTrue(((JButton) get(panel, "saveButton")).isEnabled());
    // Opening the editor changes this label at once; the editor itself shows later, from a thread.
    assertEquals(before, status.getText());
    for (Window window : Window.getWindows())
      assertFalse(window instanceof TreeEditFrame && window.isShowing(), "detail editor opened");
    // Saving after only the click proves the box's state itself is written to the layout's column
    // flags.
    command("Save");
    assertTrue(new WebSiteLayout(file).getPropsColumnSelected().getFlag("Description"));
  }

  @Test
  public void newAnsweredNoShowsTheDefaults() throws Exception
  {
    open(layoutFile("new", ""));
    // Editing a field makes the layout unsaved, so New asks first.
    onEdt(() -> { ((JTextField) get(panel, "emailField")).setText("x@y.z"); return null; });
    CompletableFuture<Object> step = commandLater("New");
    assertTrue(answer(JOptionPane.NO_OPTION).startsWith("The current layout has been modified"));
    step.get(30, TimeUnit.SECONDS);
    assertEquals("Web Master", ((JTextField) get(panel, "fullNameField")).getText());
    assertEquals("username@domain.com", ((JTextField) get(panel, "emailField")).getText());
    assertEquals("MelmeVo -- Untitled", frame.getTitle());
  }

  @Test
  public void generateWritesTheSiteWithTheChosenBackground() throws Exception
  {
    open(layoutFile("generate", ""));
    onEdt(() -> {
      ((JCheckBox) get(panel, "useColorCheck")).setSelected(true);
      ((JComboBox<?>) get(panel, "colorCombo")).setSelectedItem(Color.blue);
      return null;
    });
    generateConfirmed();
    String index = Files.readString(new File(dest, "index.html").toPath());
    // The chosen blue is written as "#0000ff" in the index page's bgcolor.
    assertTrue(index.contains("bgcolor=\"#0000ff\""), index);
    assertTrue(new File(dest, "Detail-a-jpg.html").exists());
    assertTrue(new File(dest, "MelmeVoInLine--a.jpg").exists());

    // A copy that fails is reported rather than passed over.
    File copy = new File(dest, "ij--a.jpg");
    // Replacing the copied file with a folder of the same name makes the next copy fail.
    assertTrue(copy.delete() && copy.mkdir());
    // The destination now exists, so no create question comes before the step ends.
    CompletableFuture<Object> step = commandLater("Generate");
    step.get(30, TimeUnit.SECONDS);
    assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Web Site will be generated"));
    // A second message after the start notice names the path that could not be written.
    assertTrue(answer(JOptionPane.OK_OPTION).contains(copy.getPath()));
    waitFor("generation", () -> !statusShowing());

    // A destination named without a folder is offered for creation in the working folder.
    JTextField destField = get(panel, "destFolderField");
    onEdt(() -> { destField.setText("relative-gallery"); return null; });
    step = commandLater("Generate");
    assertEquals("Do you want to create " + new File("relative-gallery").getAbsolutePath(),
        answer(JOptionPane.CANCEL_OPTION));
    step.get(30, TimeUnit.SECONDS);
    assertEquals("Cannot create Destination Folder", ((JLabel) get(panel, "statusLabel")).getText());

    File missing = new File(temp, "missing");
    File otherDest = new File(temp, "other");
    onEdt(() -> {
      ((JTextField) get(panel, "sourceFolderField")).setText(missing.getPath());
      ((JTextField) get(panel, "destFolderField")).setText(otherDest.getPath());
      return null;
    });
    // command waits without answering any dialog, so this passes only if no dialog opens. The
    // missing source is reported by its canonical path before the destination is created or
    // offered.
    command("Generate");
    assertEquals("The folder \"" + missing.getCanonicalPath() + "\" does not exist.",
        ((JLabel) get(panel, "statusLabel")).getText());
    assertFalse(otherDest.exists());
  }

  @Test
  public void detailEditorStoresDescriptionsForTheNextGenerate() throws Exception
  {
    open(layoutFile("editor", ""));
    // The editor is shown later from another thread, so showing polls for it.
    command("Description");
    TreeEditFrame editor = showing(TreeEditFrame.class);
    JTree tree = get(editor, "tree");
    onEdt(() -> {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
      // The root holds one node for each of the two pictures.
      assertEquals(2, root.getChildCount());
      tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(0)).getPath()));
      ((JTextField) get(editor, "keywordsField")).setText("sea;  sky");
      ((JTextArea) get(editor, "descriptionArea")).setText("A red boat");
      // Moving the selection to the second node stores what was typed for the first, a.jpg.
      tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(1)).getPath()));
      return null;
    });
    LayoutProperties item = ((WebSiteLayout) get(panel, "layout")).getItemProps("a.jpg");
    // "sea;  sky" is stored as "sea,sky": the separator becomes a comma and the spaces go.
    assertEquals("sea,sky", item.getProperty("Keywords"));
    assertEquals("A red boat", item.getProperty("Description"));
    // OK keeps what was typed for the item shown, with no other click first.
    onEdt(() -> {
      ((JTextField) get(editor, "keywordsField")).setText("gull");
      ((JButton) get(editor, "okButton")).doClick();
      return null;
    });
    assertFalse(editor.isShowing());
    // OK stored the keywords of b.jpg, the item on show, without a selection change.
    assertEquals("gull", ((WebSiteLayout) get(panel, "layout")).getItemProps("b.jpg").getProperty("Keywords"));

    generateConfirmed();
    String detail = Files.readString(new File(dest, "Detail-a-jpg.html").toPath());
    assertTrue(detail.contains("<TD>Description<TD>A red boat"), detail);
    // The page's keyword list starts with "melmevo" and then the item's own keywords.
    assertTrue(detail.contains("CONTENT=\"melmevo,sea,sky\""), detail);
  }

  @Test
  public void closingWithChangesAsksToSave() throws Exception
  {
    File file = layoutFile("close", "");
    open(file);
    byte[] before = Files.readAllBytes(file.toPath());
    onEdt(() -> { ((JTextField) get(panel, "fullNameField")).setText("Cy Diaz"); return null; });

    // canClose shows its question on the event thread, so it is started with later. Cancel returns
    // false and leaves the file byte for byte as it was.
    CompletableFuture<Boolean> cancelled = later(() -> panel.canClose());
    answer(JOptionPane.CANCEL_OPTION);
    assertFalse(cancelled.get(30, TimeUnit.SECONDS));
    assertArrayEquals(before, Files.readAllBytes(file.toPath()));

    CompletableFuture<Boolean> saved = later(() -> panel.canClose());
    // Yes saves to the layout file and lets the window close.
    answer(JOptionPane.YES_OPTION);
    assertTrue(saved.get(30, TimeUnit.SECONDS));
    assertEquals("Cy Diaz", new WebSiteLayout(file).getGlobalProps().getProperty("FullName"));

    // Yes on a layout never saved asks for a name; cancelling that keeps the window open.
    onEdt(() -> { ((WebSiteLayout) get(panel, "layout")).setFile(null); panel.setIsDirty(true); return null; });
    CompletableFuture<Boolean> unnamed = later(() -> panel.canClose());
    answer(JOptionPane.YES_OPTION);
    FileDialog chooser = showing(FileDialog.class);
    // A FileDialog holds no option pane, so it is found with showing. Hiding it with no file
    // chosen counts as cancelling, and canClose returns false.
    onEdt(() -> { chooser.setFile(null); chooser.setVisible(false); return null; });
    assertFalse(unnamed.get(30, TimeUnit.SECONDS));
  }

  @Test
  public void cancelInTheStatusWindowStopsGeneration() throws Exception
  {
    File file = layoutFile("cancel", "");
    open(file);
    // The destination already exists, so generating raises no create question.
    dest.mkdir();
    WebSiteGUI site = onEdt(() -> new WebSiteGUI(frame, new WebSiteLayout(file), new JLabel()));
    // Cancel is pressed before generation starts. The run, made off the event thread, then makes
    // no picture pages and writes nothing.
    onEdt(() -> { ((JButton) get(site.frameStatus, "cancelButton")).doClick(); return null; });
    CompletableFuture.runAsync(site::threadedGenerate).get(30, TimeUnit.SECONDS);
    assertEquals(0, site.getMainFolderPage().getPicturePageCount());
    assertEquals(0, dest.list().length);
  }

  @Test
  public void helpShowsUsageAndAbout() throws Exception
  {
    open(layoutFile("help", ""));
    CompletableFuture<Object> usage = commandLater("Usage");
    // Usage shows the home page address and About shows the version, both as MelmeVoUtil gives
    // them.
    assertTrue(answer(JOptionPane.OK_OPTION).contains("www: " + MelmeVoUtil.getHomePageURL()));
    usage.get(30, TimeUnit.SECONDS);
    CompletableFuture<Object> about = commandLater("About");
    assertTrue(answer(JOptionPane.OK_OPTION).contains("Version:  " + MelmeVoUtil.getVersionString()));
    about.get(30, TimeUnit.SECONDS);
  }
}
