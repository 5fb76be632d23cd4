/*
 * Builds and runs the main editing window for a web-site layout: a tabbed form whose controls
 * mirror the global, column and top-level item properties of a WebSiteLayout, plus a toolbar, a
 * menu bar and a status line. loadLayoutProperties copies the layout into the controls, and
 * storeLayoutProperties copies the controls back; the save, generate and detail-editor actions
 * store first, so the layout holds the values on screen. Document, change and action listeners all
 * lead to setIsDirty, which records unsaved edits and calls updateState to enable Save and refresh
 * the controls that depend on others. New, Open and Exit ask canClose first, which can offer to
 * save, and addMainMenu must be called separately to put the menu bar on the frame.
 */
package com.MelmeVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Dictionary;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One instance is the listener for every text document, slider, button, check box, combo box and
 * menu item it creates, so the handlers below tell events apart only by source type or action
 * command.
 */
public class MainPanel
    extends JPanel
    implements ActionListener
             , DocumentListener
             , ChangeListener
{

    /**
     * Builds every control, registers the listeners, lays out the toolbar, the four tabs and the
     * status line, and only then loads the layout into the controls. The frame is kept as the
     * owner of dialogs and as the window whose title shows the layout name. A null layoutFile
     * starts from an empty layout; otherwise WebSiteLayout reads the layout from that file.
     */
    public
        MainPanel
        (JFrame frame
      	,File   layoutFile
        )
    {
        super();

        mainFrame = frame;

        if (layoutFile == null)
            layout = new WebSiteLayout();
        else
            layout = new WebSiteLayout(layoutFile);

        //---------------------------------------------------------------------

        GridBagLayout gb   = new GridBagLayout();

        // These constraint objects are shared templates: GridBagLayout.setConstraints stores a
        // copy, so the same lc and rc can be applied to many components and to the separate layout
        // of each tab.
        GridBagConstraints tc        = new GridBagConstraints()
                          ,lc        = new GridBagConstraints()
                          ,rc        = new GridBagConstraints()
                          ,treec     = new GridBagConstraints()
                          ,bc        = new GridBagConstraints()
                          ,gbcToolBar= new GridBagConstraints()
                          ;

        //---------------------------------------------------------------------
        //      Grid Bag Constraints
        //---------------------------------------------------------------------

        //  Top Constraints  (Tool Bar)
        tc.gridx = 0;
        tc.gridy = 0;
        tc.weightx = 1.0;
        tc.fill = GridBagConstraints.HORIZONTAL;
        tc.gridwidth = GridBagConstraints.REMAINDER;
        tc.weighty = 0;

        //  Tool Bar Constraints
        gbcToolBar.anchor = GridBagConstraints.WEST;
        // The toolbar spans the full width and has no vertical weight, so the extra height goes to
        // the tabbed pane below it.
        gbcToolBar.gridy = GridBagConstraints.RELATIVE;
        gbcToolBar.weightx = 1.0;
        gbcToolBar.fill = GridBagConstraints.HORIZONTAL;
        gbcToolBar.gridwidth = GridBagConstraints.REMAINDER;
        gbcToolBar.weighty = 0;

        //  Left Constraints  (Field Names)
        lc.gridx = 0;
        // Labels sit in column 0 at their natural size, anchored against their field. RELATIVE
        // gridy puts each label on the row after the component added before it.
        lc.gridy = GridBagConstraints.RELATIVE;
        lc.fill = GridBagConstraints.NONE;
        lc.anchor = GridBagConstraints.EAST;
        lc.weightx = 0;
        lc.weighty = 0;
        lc.gridwidth = 1;
        lc.gridheight = 1;

        //  Right Constraints  (Text Fields)
        rc.gridx = GridBagConstraints.RELATIVE;
        // Fields fill the rest of the row and take all extra width. REMAINDER ends the row, so a
        // label added just before its field forms one row with it.
        rc.gridy = GridBagConstraints.RELATIVE;
        rc.fill = GridBagConstraints.HORIZONTAL;
        rc.anchor = GridBagConstraints.NORTHWEST;
        rc.weightx = 1.0;
        rc.weighty = 0;
        rc.gridwidth = GridBagConstraints.REMAINDER;
        rc.gridheight = 1;

        //  Left and Right Multi-line fields
        GridBagConstraints gbcMultiLineLeft  = (GridBagConstraints)lc.clone()
                          ,gbcMultiLineRight = (GridBagConstraints)rc.clone()
                          ;

        // The clones keep the label and field positions but take extra vertical space with weighty
        // 1.0, so the text areas and the wallpaper preview grow with the window while single-line
        // rows keep their height.
        gbcMultiLineLeft.weighty = 1.0;
        gbcMultiLineLeft.fill = GridBagConstraints.BOTH;
        gbcMultiLineRight.weighty = 1.0;
        gbcMultiLineRight.fill = GridBagConstraints.BOTH;

        //  Tree Constraints
        treec.gridx = 0;
        treec.gridy = GridBagConstraints.RELATIVE;
        treec.fill = GridBagConstraints.NONE;
        treec.anchor = GridBagConstraints.NORTHEAST;
        treec.weightx = 0;
        treec.weighty = 0;
        treec.gridwidth = 1;
        treec.gridheight = 4;

        //  Bottom Constraints  (Status Bar)
        bc.gridx = 0;
        // The status bar fills horizontally but gets no share of extra height.
        bc.weighty = 0;
        bc.fill = GridBagConstraints.HORIZONTAL;
        bc.gridwidth = GridBagConstraints.REMAINDER;
        // REMAINDER makes the status bar the last cell in its column.
        bc.gridheight = GridBagConstraints.REMAINDER;

        //---------------------------------------------------------------------
        //      General Panel
        //---------------------------------------------------------------------

        generalPanel = new JPanel();
        // gb belongs to the General tab only; each of the other tabs builds its own GridBagLayout
        // further down.
        generalPanel.setLayout(gb);
        tabbedPane = new JTabbedPane(JTabbedPane.TOP);

        //---------------------------------------------------------------------
        //      Instantiate GUI Components
        //---------------------------------------------------------------------

        //  General

        backgroundPanel = new JPanel();

       	startTitleLabel         = new JLabel("Start Page Title");
        startTitleField         = new JTextField();
       	toolBar                 = new JToolBar();
       	fullNameLabel           = new JLabel ("Full Name");
        fullNameField           = new JTextField();
        emailLabel              = new JLabel ("E-Mail");
        emailField              = new JTextField();
        tableIntroLabel         = new JLabel ("Table Introduction");
       	// Four rows and forty columns set the preferred size of the text area; with line wrapping
       	// on, long lines wrap instead of scrolling sideways.
       	tableIntroArea          = new JTextArea(4,40);
       	tableIntroArea.setLineWrap(true);
       	tableIntroScroll        = new JScrollPane(tableIntroArea);
       	tableIntroScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sourceFolderLabel       = new JLabel ("Source Folder");
        sourceFolderField       = new JTextField();
        destFolderLabel         = new JLabel ("Destination Folder");
        destFolderField         = new JTextField();

        //  Images

        qualityLabel            = new JLabel ("Image Quality");
        // Quality runs from 30 to 100. This starting value, like those of the other sliders, is
        // replaced when loadLayoutProperties runs at the end of the constructor.
        qualitySlider           = new JSlider (JSlider.HORIZONTAL, 30, 100, 100);

       	scalingLabel            = new JLabel ("Image Scaling");
        // scalingNames is an instance field initialiser, which Java runs before this constructor
        // body, so the array is already filled here. The combo lists the names in array order, so
        // its selected index also indexes the parallel scalingValues array.
        scalingCombo            = new JComboBox<>(scalingNames);

        //  Tables

        imagesPerRowLabel       = new JLabel ("Images Per Row");
        // One to fifteen images per row. A value of 1 puts updateState into its single-image mode,
        // which enables the column headings.
        rowSizeSlider           = new JSlider (JSlider.HORIZONTAL, 1, 15, 1);

        rowsPerPageLabel        = new JLabel ("Rows Per Page");
        // The range is 4 to ALL_ROWS_VALUE (20), which means every row on one page.
        rowsPerPageSlider       = new JSlider (JSlider.HORIZONTAL, 4, ALL_ROWS_VALUE, ALL_ROWS_VALUE);

       	imageSizeLabel          = new JLabel ("Image Size");
        // Image size runs from 10 to 200 and is stored as the ImageSize property.
        imageSizeSlider         = new JSlider (JSlider.HORIZONTAL, 10, 200, 70);

        //  Background

        useColorCheck           = new JCheckBox ("Use Color");
        colorCombo              = new JComboBox<Color>();

       	wallpaperButton         = new JButton ("Wallpaper");
       	wallpaperField          = new JTextField();

       	// This preview is fed the wallpaper file and the selected color by updateState.
       	imagePanel              = new ImagePanel (true);

       	//  Comments

       	descriptionLabel        = new JLabel ("Gallery Description");
       	descriptionArea         = new JTextArea();
       	descriptionScroll       = new JScrollPane (descriptionArea);
        keywordsLabel           = new JLabel ("Search Keywords");
        keywordsField           = new JTextField();

        //---------------------------------------------------------------------
        //      Set Alignments
        //---------------------------------------------------------------------

        fullNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        tableIntroLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sourceFolderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        destFolderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qualityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        scalingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        imagesPerRowLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        rowsPerPageLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        //---------------------------------------------------------------------
        //      Add Change Listeners
        //---------------------------------------------------------------------

        fullNameField  .getDocument()       .addDocumentListener(this);
        // Every text edit marks the layout dirty through the DocumentListener methods, including
        // text set by loadLayoutProperties. The column heading fields are registered in
        // createColumnControls.
        emailField     .getDocument()       .addDocumentListener(this);
        tableIntroArea .getDocument()       .addDocumentListener(this);
        sourceFolderField .getDocument()    .addDocumentListener(this);
        destFolderField.getDocument()       .addDocumentListener(this);
        startTitleField.getDocument()       .addDocumentListener(this);
        wallpaperField.getDocument()        .addDocumentListener(this);
        descriptionArea.getDocument()       .addDocumentListener(this);
        keywordsField .getDocument()       .addDocumentListener(this);

        //---------------------------------------------------------------------
        //      Column Field Selections
        //---------------------------------------------------------------------

       	createColumnControls();

        //---------------------------------------------------------------------
        //      Status line
        //---------------------------------------------------------------------

        statusLabel = new JLabel("MelmeVo Home Page:  " + MelmeVoUtil.getHomePageURL());

        //---------------------------------------------------------------------
        //      Tune UI Components
        //---------------------------------------------------------------------

        toolBar.setFloatable(false);
        // columnsToolBar exists only after createColumnControls has run, so that call must stay
        // ahead of this line and of the Tables tab that adds the toolbar.
        columnsToolBar.setFloatable(false);

        //---------------------------------------------------------------------
        //      qualitySlider
        //---------------------------------------------------------------------

        qualitySlider.setMinorTickSpacing(1);
        qualitySlider.setMajorTickSpacing(10);
        qualitySlider.setPaintLabels(true);
        qualitySlider.addChangeListener(this);  //  will flag changes
        qualitySlider.setToolTipText("File Size versus Image Quality");

        //---------------------------------------------------------------------
        //      imageSizeSlider
        //---------------------------------------------------------------------

        imageSizeSlider.setMinorTickSpacing(1);
        imageSizeSlider.setMajorTickSpacing(10);
        imageSizeSlider.setPaintLabels(true);
        imageSizeSlider.addChangeListener(this);  //  will flag changes
        imageSizeSlider.setToolTipText("Preferred In-Line Image Size");

        //---------------------------------------------------------------------
        //      scalingCombo
        //---------------------------------------------------------------------

        scalingCombo.addActionListener(this);
        // Combo boxes take the panel's font. Their action events mark the layout dirty through the
        // JComboBox type test in actionPerformed.
        scalingCombo.setFont(getFont());
        scalingCombo.setBackground(Color.white);

        //---------------------------------------------------------------------
        //      colorCombo
        //---------------------------------------------------------------------

        colorCombo.addActionListener(this);
        colorCombo.setFont(getFont());
        colorCombo.setBackground(Color.white);
        colorCombo.setEditable(false);
        // The renderer is installed before any items are added, so every entry draws as a color
        // swatch instead of as text.
        colorCombo.setRenderer(new ColorCellRenderer());
        // Adding the first item makes the combo select it and fire an action event. That event
        // reaches actionPerformed and updateState while the constructor is still running and
        // before the toolbar buttons exist.
        populateColorChoices();

        //---------------------------------------------------------------------
        //      rowSizeSlider
        //---------------------------------------------------------------------

        rowSizeSlider.setMinorTickSpacing(1);
        rowSizeSlider.setMajorTickSpacing(1);
        rowSizeSlider.setPaintLabels(true);
        rowSizeSlider.addChangeListener(this);  //  will flag changes

        //---------------------------------------------------------------------
        //      rowsPerPageSlider
        //---------------------------------------------------------------------

        rowsPerPageSlider.setMinorTickSpacing(1);
        rowsPerPageSlider.setMajorTickSpacing(1);
        rowsPerPageSlider.setPaintLabels(true);
        Dictionary dictLabelTable = rowsPerPageSlider.getLabelTable();
        // The top of the slider range, 20, doubles as the "All" setting, so its tick label is
        // swapped for "All". The label table exists here only because tick spacing and
        // setPaintLabels were set just above.
        dictLabelTable.put(new Integer(ALL_ROWS_VALUE), new JLabel("All"));
        rowsPerPageSlider.setLabelTable(dictLabelTable);
        rowsPerPageSlider.addChangeListener(this);  //  will flag changes

        //---------------------------------------------------------------------
        //      Build Toolbar
        //---------------------------------------------------------------------

        // File Open
        openButton = new JButton(new ImageIcon("open.icon",
                                               "File Open"));
        // ImageIcon(String, String) reads the icon from that file path, relative to the working
        // directory; the second argument is only the icon's description. The explicit command lets
        // this button share the Open branch with the File menu item.
        openButton.setToolTipText("Open Layout File");
        openButton.setActionCommand("Open");
        openButton.addActionListener(this);
        toolBar.add(openButton);

        // File Save
        saveButton = new JButton(new ImageIcon("save.icon",
                                               "File Save"));
        saveButton.setToolTipText("Save Layout File");
        saveButton.setActionCommand("Save");
        saveButton.addActionListener(this);
        toolBar.add(saveButton);

        // Generate
        Image img = Toolkit.getDefaultToolkit().getImage("generate.icon");
        // A width of 16 with a height of -1 scales the generate icon to 16 pixels wide and keeps
        // its aspect ratio.
        img = img.getScaledInstance(16 ,-1
                                   ,Image.SCALE_DEFAULT
                                   );
        generateButton = new JButton(new ImageIcon(img, "Generate"));
        generateButton.setToolTipText("Generate Web Site");
        generateButton.setActionCommand("Generate");
        generateButton.addActionListener(this);
        toolBar.add(generateButton);

        // Detail Editor
        detailButton = new JButton("Detail Editor");
        // Edit > Image Descriptions uses the same command, so both open the detail editor.
        detailButton.setActionCommand("Description");
        detailButton.setFont(getFont());
        detailButton.addActionListener(this);
        detailButton.setToolTipText("View image previews and edit descriptions and keywords");
        toolBar.add(detailButton);

        //---------------------------------------------------------------------
        //      General Panel - Layout
        //---------------------------------------------------------------------

        generalPanel.add (sourceFolderLabel);
        // Rows appear in the order the components are added, not in the order of the
        // setConstraints calls below: source folder, destination folder, start title, name,
        // e-mail, description, keywords.
        generalPanel.add (sourceFolderField);
        generalPanel.add (destFolderLabel);
        generalPanel.add (destFolderField);
        generalPanel.add (startTitleLabel);
        startTitleLabel.setToolTipText("Appears as caption on browser window and displayed by search engines");
        generalPanel.add (startTitleField);
        generalPanel.add(fullNameLabel);
        fullNameLabel.setToolTipText("Your name to appear on bottom of web pages");
        generalPanel.add(fullNameField);
        generalPanel.add(emailLabel);
        emailLabel.setToolTipText("Address for browsers to send comments/questions to");
        generalPanel.add(emailField);
        generalPanel.add(descriptionLabel);
        descriptionLabel.setToolTipText("Text to appear on start page and used by search engines");
        generalPanel.add(descriptionScroll);
        generalPanel.add(keywordsLabel);
        keywordsLabel.setToolTipText("Invisible keywords will be used by search engines");
        generalPanel.add(keywordsField);
        tabbedPane.addTab("General", null, generalPanel, "General Settings");

        // Constraints may be set after the components are added because GridBagLayout looks them
        // up only when it lays out the panel.
        gb.setConstraints (startTitleLabel, lc);
        gb.setConstraints (startTitleField, rc);
        gb.setConstraints(fullNameLabel, lc);
        gb.setConstraints(fullNameField, rc);
        gb.setConstraints(emailLabel, lc);
        gb.setConstraints(emailField, rc);
        gb.setConstraints (sourceFolderLabel, lc);
        gb.setConstraints (sourceFolderField, rc);
        gb.setConstraints (destFolderLabel, lc);
        gb.setConstraints (destFolderField, rc);
        gb.setConstraints (descriptionLabel, gbcMultiLineLeft);
        gb.setConstraints (descriptionScroll, gbcMultiLineRight);
        gb.setConstraints (keywordsLabel, lc);
        gb.setConstraints (keywordsField, rc);

        //---------------------------------------------------------------------
        //      Container Layout
        //---------------------------------------------------------------------

        GridBagLayout gblMain = new GridBagLayout();
        // The panel itself stacks the toolbar, the tabs and the status bar.
        setLayout(gblMain);

        GridBagConstraints
            gbcTabbedPane    = new GridBagConstraints();

        // Full weight in both directions gives the tabbed pane all the space that the toolbar and
        // the status bar do not need.
        gbcTabbedPane.weightx       = 1.0;
        gbcTabbedPane.weighty       = 1.0;
        gbcTabbedPane.fill          = GridBagConstraints.BOTH;

        add(toolBar);
        gblMain.setConstraints(toolBar, gbcToolBar);

        add(tabbedPane);
        add(statusLabel);

        gblMain.setConstraints(tabbedPane, gbcTabbedPane);
        gblMain.setConstraints(statusLabel, bc);

        //---------------------------------------------------------------------
        //      Image Panel - Layout
        //---------------------------------------------------------------------

        imagesPanel = new JPanel();
       	// Each tab applies the shared lc and rc templates to its own GridBagLayout, which gives
       	// the same rows with the label on the left and the control on the right.
       	GridBagLayout gblImages = new GridBagLayout();
       	imagesPanel.setLayout(gblImages);

       	imagesPanel.add (imageSizeLabel);
       	gblImages.setConstraints (imageSizeLabel, lc);
        imagesPanel.add (imageSizeSlider);
       	gblImages.setConstraints (imageSizeSlider, rc);

        imagesPanel.add (qualityLabel);
       	gblImages.setConstraints (qualityLabel, lc);
        imagesPanel.add (qualitySlider);
       	gblImages.setConstraints (qualitySlider, rc);

		imagesPanel.add (scalingLabel);
		gblImages.setConstraints (scalingLabel, lc);
        imagesPanel.add (scalingCombo);
       	gblImages.setConstraints (scalingCombo, rc);

       	tabbedPane.addTab("Images", null, imagesPanel, "Image Creation");

        //---------------------------------------------------------------------
        //      Tables Panel - Layout
        //---------------------------------------------------------------------
        tablesPanel = new JPanel();
       	GridBagLayout gblTables = new GridBagLayout();
       	tablesPanel.setLayout(gblTables);

       	tablesPanel.add (imagesPerRowLabel);
        gblTables.setConstraints (imagesPerRowLabel, lc);
        tablesPanel.add (rowSizeSlider);
        gblTables.setConstraints (rowSizeSlider, rc);

        tablesPanel.add (rowsPerPageLabel);
        gblTables.setConstraints (rowsPerPageLabel, lc);
        tablesPanel.add (rowsPerPageSlider);
        gblTables.setConstraints (rowsPerPageSlider, rc);

		tablesPanel.add (tableIntroLabel);
        gblTables.setConstraints (tableIntroLabel, gbcMultiLineLeft);
        tablesPanel.add (tableIntroScroll);
        gblTables.setConstraints (tableIntroScroll, gbcMultiLineRight);

        tablesPanel.add (columnsToolBar);
        // rc ends the row, so the column grid takes a full row of its own below the introduction
        // text.
        gblTables.setConstraints (columnsToolBar, rc);

        tabbedPane.addTab("Tables", null, tablesPanel, "Table Layout and Field Selection");

        //---------------------------------------------------------------------
        //      Background Panel - Layout
        //---------------------------------------------------------------------

        backgroundPanel = new JPanel();
        GridBagLayout gblBackground = new GridBagLayout();
        backgroundPanel.setLayout (gblBackground);

        //  row 1
        backgroundPanel.add (useColorCheck);
        gblBackground.setConstraints (useColorCheck, lc);
        // The check box has no explicit command. The JCheckBox test in actionPerformed marks the
        // layout dirty, and updateState then enables or disables colorCombo.
        useColorCheck.addActionListener(this);
        backgroundPanel.add (colorCombo);
        gblBackground.setConstraints (colorCombo, rc);

        //  row 2
        backgroundPanel.add (wallpaperButton);
        gblBackground.setConstraints (wallpaperButton, lc);
        // The button text, Wallpaper, is its action command, and actionPerformed maps that command
        // to selectWallpaper.
        wallpaperButton.addActionListener(this);
        backgroundPanel.add (wallpaperField);
        gblBackground.setConstraints (wallpaperField, rc);

        //  row 3
        backgroundPanel.add(imagePanel);
        // The preview has no label, and gbcMultiLineRight lets it grow with the window.
        gblBackground.setConstraints (imagePanel, gbcMultiLineRight);

        tabbedPane.addTab("Background", null, backgroundPanel, "Background Color and Wallpaper");

        //  loadLayoutProperties() also loads the column settings

        loadLayoutProperties();
        // Loading sets text and slider values, which fires the listeners and sets the flag.
        // Clearing it last means a newly built panel starts with Save disabled.
        setIsDirty(false);
    }

    /**
     * Builds the File, Edit and Help menus and installs them on the given frame. Until this runs,
     * saveMenuItem is null and updateState skips it. Items without setActionCommand use their text
     * as the command, and that text is what actionPerformed compares.
     */
    public void
        addMainMenu
        (JFrame mainFrame
       	)
    {
        menuBar = new JMenuBar();
        JMenu menuFile, menuEdit, menuHelp;
        JMenuItem item = null;

        menuFile = new JMenu("File");
        menuFile.add(new JMenuItem("New")).addActionListener(this);
        menuFile.add(new JMenuItem("Open")).addActionListener(this);
        menuFile.add(saveMenuItem = new JMenuItem("Save")).addActionListener(this);
        menuFile.add(item = new JMenuItem("Save As...")).addActionListener(this);
        // The item text Save As... differs from the SaveAs branch in actionPerformed, so the
        // command is set explicitly.
        item.setActionCommand("SaveAs");
        menuFile.add(new JMenuItem("Generate")).addActionListener(this);
        menuFile.addSeparator();
        menuFile.add(new JMenuItem("Exit")).addActionListener(this);
        menuBar.add(menuFile);

        menuEdit = new JMenu("Edit");
        menuEdit.add (item = new JMenuItem("Image Descriptions")).addActionListener(this);
        item.setActionCommand("Description");
        menuBar.add(menuEdit).addActionListener(this);

        menuHelp = new JMenu("Help");
        menuHelp.add(new JMenuItem("Usage")).addActionListener(this);
        menuHelp.add(item = new JMenuItem("About...")).addActionListener(this);
        item.setActionCommand("About");
        menuBar.add(menuHelp).addActionListener(this);

        mainFrame.setJMenuBar (menuBar);
    }

    /**
     * Offers twelve fixed colors. Entry 0, white, is the one loadLayoutProperties selects when no
     * background color is stored. A row count of 13 shows the whole list without a scroll bar.
     */
    private void
        populateColorChoices
		()
    {
	    colorCombo.addItem (Color.white);
	    colorCombo.addItem (Color.yellow);
	    colorCombo.addItem (Color.cyan);
	    colorCombo.addItem (Color.blue);
	    colorCombo.addItem (Color.green);
	    colorCombo.addItem (Color.lightGray);
	    colorCombo.addItem (Color.magenta);
	    colorCombo.addItem (Color.orange);
	    colorCombo.addItem (Color.pink);
	    colorCombo.addItem (Color.red);
	    colorCombo.addItem (Color.gray);
	    colorCombo.addItem (Color.black);
	    colorCombo.setMaximumRowCount(13);
    }

    //-- ActionListener implementaion ------------------------------------------------

    public void
        actionPerformed
        (ActionEvent evt
        )
    {
        // Combo boxes and check boxes mark the layout dirty by their type, whatever their command.
        // Column check boxes send Column and the color check box sends its text, and neither
        // matches a branch below, so this test and the final updateState are their only effects.
        Object source = evt.getSource();

        if (source instanceof JCheckBox)
            setIsDirty(true);
        if (source instanceof JComboBox<?>)
            setIsDirty(true);

        String arg = evt.getActionCommand();
        // Commands come from toolbar buttons and menu items. The toolbar Open and Save commands
        // equal the menu item texts, so both routes share a branch. Commands with no match, such
        // as comboBoxChanged from the combos, fall through to updateState.
        if (arg.equals("New"))
            newFile();
        else if (arg.equals("Open"))
            openFile();
        else if (arg.equals("Save"))
            saveFile();
        else if (arg.equals("SaveAs"))
            saveFileAs();
        else if (arg.equals("Generate"))
            generateSite();
        else if (arg.equals("Exit"))
            fileExit();
        else if (arg.equals("Cut"))
            editCut();
        else if (arg.equals("Copy"))
            editCopy();
        else if (arg.equals("Paste"))
            editPaste();
        else if (arg.equals("SelectAll"))
            editSelectAll();
        else if (arg.equals("Description"))
            openDetailEditor();
        else if (arg.equals("Usage"))
            showUsage();
        else if (arg.equals("About"))
            showAbout();
        else if (arg.equals("Wallpaper"))
            selectWallpaper();

        // Runs after every action, so controls tied to the check box, the combos and the row size
        // follow the new state even when the dirty flag did not change.
        updateState();
    }

    /**
     * Checks the folder fields, creates the destination if the user agrees, then copies the form
     * into the layout and hands the layout to WebSiteGUI to build the site. Path problems are
     * reported on the status line; an IOException thrown in the try, such as one from
     * getCanonicalPath, is shown in a dialog.
     */
    private void
        generateSite
        ()
    {
        try  {
            String szSourceFolder = sourceFolderField.getText()
                  ,szDestFolder   = destFolderField.getText()
                  ;
            // Paths shorter than four characters are rejected before any file check. For example,
            // pics (4 characters) passes, while abc (3) stops here.
            if (   (szSourceFolder.length() < 4)
                || (szDestFolder.length  () < 4)
               )
                statusLabel.setText("All folder paths must be at least 4 characters");
            else {
                File fileSourceFolder = new File (szSourceFolder)
                    ,fileDestFolder   = new File (szDestFolder)
                    ;
                // Only the destination's parent must exist, because mkdir below creates a single
                // folder level. getAbsoluteFile gives a relative destination such as out a parent,
                // which is the working directory.
                File fileDestParent = new File (fileDestFolder.getAbsoluteFile().getParent());

                if (! fileSourceFolder.exists())
                    statusLabel.setText("The folder \""
                                      + fileSourceFolder.getCanonicalPath()
                                      + "\" does not exist."
                                       );
                else if (! fileDestParent.exists())
                    statusLabel.setText("The folder \""
                                      + fileDestParent.getCanonicalPath()
                                      + "\" does not exist."
                                       );
                else  {
                    boolean bDestExists = fileDestFolder.exists();
                    if (! bDestExists)  {
                        // A missing destination is created only after the user confirms. Cancel,
                        // or a mkdir that returns false, leaves bDestExists false and ends in the
                        // Cannot create message.
                        int iResult = JOptionPane.showConfirmDialog (mainFrame
                                                                    ,"Do you want to create "
                                                                   + fileDestFolder.getAbsolutePath()
                                                                    ,"Confirmation"
                                                                    ,JOptionPane.OK_CANCEL_OPTION
                                                                     );
                        if (iResult == JOptionPane.OK_OPTION)
                            bDestExists = fileDestFolder.mkdir();
                    }
                    if (bDestExists)  {
                        // The form is stored first so WebSiteGUI works from the values on screen,
                        // not from those last loaded or saved.
                        storeLayoutProperties();

                        //  This can take awhile

                        statusLabel.setText("Scanning Source Folder.  Please wait...");

                        // The scanning message is shown before WebSiteGUI is constructed and
                        // cleared right after. WebSiteGUI is also given the label for its own
                        // messages.
                        WebSiteGUI webSite = new WebSiteGUI (mainFrame, layout, statusLabel);
                        statusLabel.setText("");
                        webSite.graphicalGenerateWebSite();
                    } else
                        statusLabel.setText("Cannot create Destination Folder");
                }   //  if (!fileSourceFolder.exists())
            }   //  if ((szSourceFolder.length() < 4) || (szDestFolder.length() < 4))
        } catch (IOException e)  {
            JOptionPane.showMessageDialog (mainFrame, e.getLocalizedMessage());
        }
    }

    /**
     * Once canClose allows it, replaces the layout with an empty one and reloads every control
     * from it. The reload marks the panel dirty through its listeners, so the flag is cleared
     * afterwards.
     */
    private void
        newFile
        ()
    {
        if (canClose()) {
            layout = new WebSiteLayout();
            loadLayoutProperties();
            setIsDirty(false);
        }
    }

    /**
     * After canClose, lets the user pick a layout file and loads it. The dialog starts in the
     * current file's folder and name when they still exist; otherwise it starts in a fixed Windows
     * documents folder if that exists, or else in the working directory, with My Layout.ijl as the
     * suggested name.
     */
    private void
        openFile 
        ()
    {
        if (canClose()) {
            String szSuggestDir = null
                  ,szSuggestFile= null
                  ;
            if (layout.getFile() != null) {
                File filePrevFile = layout.getFile()
                    ,filePrevDir = new File (filePrevFile.getParent())
                    ;
                if (filePrevDir.exists())
                    szSuggestDir = filePrevDir.getPath();
                if (filePrevFile.exists())
                    szSuggestFile = filePrevFile.getName();
            }
            if (szSuggestDir == null) {
                File fileMyDocs = new File ("C:\\My Documents");
                if (fileMyDocs.exists())
                    szSuggestDir = fileMyDocs.getPath();
                else
                    szSuggestDir = ".";
            }
            if (szSuggestFile == null)
                szSuggestFile = "My Layout.ijl";

            FileDialog fdOpen = new FileDialog(mainFrame);
            fdOpen.setMode(FileDialog.LOAD);
            fdOpen.setDirectory(szSuggestDir);
            fdOpen.setFile(szSuggestFile);

            //  This is synchronous
            fdOpen.show();
            // getFile returns null when the dialog is cancelled, and the current layout is then
            // left untouched.
            String szFile = fdOpen.getFile();
            if (szFile != null) {
                // A name with no dot gets .ijl appended: gallery becomes gallery.ijl. A name such
                // as photo.txt keeps its name and is then refused by the suffix test.
                if (szFile.indexOf('.') == -1)
                    szFile = szFile + ".ijl";
                File fileSelected = new File(fdOpen.getDirectory()
                                            ,szFile
                                            );
                if (fileSelected != null) {
                    if (fileSelected.exists()) {
                        String szAName = fileSelected.getName().toLowerCase();
                        // The name is lowered first, so the suffix test ignores case and Album.IJL
                        // is accepted.
                        if (szAName.endsWith(".ijl")) {
                            // The old layout is replaced only by a new WebSiteLayout built from
                            // the chosen file. A missing file or a wrong suffix keeps the current
                            // layout and shows a message.
                            layout = new WebSiteLayout(fileSelected);
                            loadLayoutProperties();
                            setIsDirty(false);
                        } else
                             JOptionPane.showMessageDialog (mainFrame
                                                           ,fileSelected.getName()
                                                          + " is not an MelmeVo Layout file."
                                                            );
                    } else
                        JOptionPane.showMessageDialog (mainFrame
                                                      ,fileSelected.getName()
                                                     + " does not exist."
                                                       );
                }
            }
        }
    }

    /**
     * Saves to the layout's own file, or falls back to saveFileAs when the layout has no file, as
     * with a new layout. The dirty flag is cleared only when writeToFile reports success, and that
     * is how canClose tells whether a save happened.
     */
    private void
        saveFile 
        ()
    {
        if (layout.getFile() == null)
            saveFileAs();
        else {
            storeLayoutProperties();
            if (layout.writeToFile())
                setIsDirty(false);
            else
                JOptionPane.showMessageDialog (mainFrame, layout.getFile().getPath() + " could not be saved.");
        }
    }

    /**
     * Asks for a file name with the same suggestions as openFile, but without calling canClose,
     * since nothing is discarded. The layout's file is changed to the chosen one before writing,
     * and the form is reloaded so the window title shows the new name.
     */
    private void
        saveFileAs 
        ()
    {
        String szSuggestDir = null
              ,szSuggestFile= null
              ;
        if (layout.getFile() != null) {
            File filePrevFile = layout.getFile()
                ,filePrevDir = new File (filePrevFile.getParent())
                ;
            if (filePrevDir.exists())
                szSuggestDir = filePrevDir.getPath();
            if (filePrevFile.exists())
                szSuggestFile = filePrevFile.getName();
        }
        if (szSuggestDir == null) {
            File fileMyDocs = new File ("C:\\My Documents");
            if (fileMyDocs.exists())
                szSuggestDir = fileMyDocs.getPath();
            else
                szSuggestDir = ".";
        }
        if (szSuggestFile == null)
            szSuggestFile = "My Layout.ijl";

        FileDialog fdSave = new FileDialog(mainFrame);
        fdSave.setMode(FileDialog.SAVE);
        fdSave.setDirectory(szSuggestDir);
        fdSave.setFile(szSuggestFile);
        fdSave.show();
        String szFile = fdSave.getFile();
        if (szFile != null) {
            // As in openFile, a name without a dot gets .ijl appended, and only a name ending in
            // .ijl is written.
            if (szFile.indexOf('.') == -1)
                szFile = szFile + ".ijl";
            File fileSelected = new File (fdSave.getDirectory(), szFile);
            String szAName = fileSelected.getName().toLowerCase();
            if (szAName.endsWith(".ijl")) {
                storeLayoutProperties();
                // setFile runs before writeToFile, so even when the write fails the layout points
                // at the new file and a later Save targets that file.
                layout.setFile(fileSelected);
                boolean bSaved = layout.writeToFile();
                // Reloading fires the listeners again, so the dirty flag is set afterwards; it
                // stays on when the write failed.
                loadLayoutProperties();
                setIsDirty(! bSaved);
                if (! bSaved)
                    JOptionPane.showMessageDialog (mainFrame, fileSelected.getPath() + " could not be saved.");
            } else
                 JOptionPane.showMessageDialog (mainFrame, "This is not an MelmeVo Layout file.");
        }
    }

    /**
     * Disposes the frame only when canClose allows it. A Cancel, or a save that is cancelled or
     * fails, keeps the window open.
     */
    public void 
        fileExit
        ()
    {
        if (canClose()) {
            mainFrame.dispose();
        }
    }

    private void
        editCut
        ()
    {
        statusLabel.setText("Feature not implemented.");
    }

    private void
        editCopy
        ()
    {
        statusLabel.setText("Feature not implemented.");
    }

    private void
        editPaste
        ()
    {
        statusLabel.setText("Feature not implemented.");
    }

    private void
        editSelectAll
        ()
    {
        statusLabel.setText("Feature not implemented.");
    }

    /**
     * Stores the form into the layout so the editor sees the current values, then runs the
     * WebSiteGUI description editor on that same layout object.
     */
    private void
        openDetailEditor
        ()
    {
        storeLayoutProperties();

        //  This can take awhile

        statusLabel.setText("Generating web site.  Please wait...");

        WebSiteGUI webSite = new WebSiteGUI (mainFrame, layout, statusLabel);

        webSite.editDescriptions();

        //  We can no longer assume that the descriptions are saved.

        setIsDirty(true);
    }

    /**
     * Shows where to find usage help, using the home page and contact strings from MelmeVoUtil.
     */
    private void
        showUsage
        ()
    {
        JOptionPane.showMessageDialog
            (mainFrame
            ,   "For up to date information on usage, go to:\n"
              + "www: " + MelmeVoUtil.getHomePageURL() + "\n"
              + "e-mail: " + MelmeVoUtil.getContactEMail() + "\n"
            ,"MelmeVo Usage..."
            ,JOptionPane.INFORMATION_MESSAGE
             );
    }

    /**
     * Shows the version from MelmeVoUtil together with the credits and contact details.
     */
    private void
        showAbout
        ()
    {
        JOptionPane.showMessageDialog
            (mainFrame
            ,   "MelmeVo is Copyright \u00A9 1999 Alex Sample.\n"
              + "Version:  " + MelmeVoUtil.getVersionString() + "\n"
              + "All rights reserved.  Use at your own risk.\n"
              + "www:  " + MelmeVoUtil.getHomePageURL() + "\n"
              + "e-mail:  " + MelmeVoUtil.getContactEMail() + "\n"
              + "\n"
              + "MelmeVo makes use of the JpegEncoder.\n"
              + "The JpegEncoder and its associated classes are\n"
              + "Copyright \u00A9 1998\n"
              + "Sam Placeholder & BioElectroMech.\n"
              + "\n"
              + "This software is based "
              + "in part on the work of the\n Independent JPEG Group.\n"
              + "Java was developed and is owned by Sun.\n"
            ,"About MelmeVo..."
            ,JOptionPane.INFORMATION_MESSAGE
             );
    }

    /**
     * Lets the user pick a wallpaper image and writes its absolute path into wallpaperField. The
     * previous entry preselects the dialog only if that file still exists; an empty or stale entry
     * leaves the dialog at its defaults.
     */
    public void
        selectWallpaper ()
    {
        String szSuggestDir = null
              ,szSuggestFile= null
              ,szPrevFile= wallpaperField.getText()
              ;

        File filePrevFile = null
            ,filePrevDir = null
            ;

        if (    szPrevFile != null
             && szPrevFile.length() > 0
           )
        {
            filePrevFile = new File(szPrevFile);
            // getAbsoluteFile runs first so that a relative entry still yields a parent folder; a
            // bare name such as back.jpg has no parent of its own.
            if (filePrevFile.exists())
                filePrevDir = new File (filePrevFile.getAbsoluteFile().getParent());
            else
                filePrevFile = null;
        }

        FileDialog fdOpen = new FileDialog (mainFrame);
        fdOpen.setMode (FileDialog.LOAD);
        if (filePrevDir != null)
            fdOpen.setDirectory (filePrevDir.getAbsolutePath());
        if (filePrevFile != null)
            fdOpen.setFile (filePrevFile.getAbsolutePath());

        //  This is synchronous

        fdOpen.show();

        String szDir  = fdOpen.getDirectory()
              ,szFile = fdOpen.getFile()
              ;

        // Cancel returns a null file name, which leaves the field and the dirty flag alone. For a
        // chosen file, setIsDirty refreshes the preview through updateState.
        if (szFile != null)  {
            File fileSelected = new File (szDir, szFile);
            wallpaperField.setText(fileSelected.getAbsolutePath());
            setIsDirty(true);
        }
    }

    //  Store the contents of the interface into the layout object

    private void storeLayoutProperties ()
    {
        // Values are written into the layout's own global property set, and each call replaces
        // every value that comes from the form. Nothing is written to disk here.
        LayoutProperties props = layout.getGlobalProps();
        LayoutProperties propsTop = null;

        props.put  ("FullName", fullNameField.getText());
        props.put  ("EMail", emailField.getText());

        String szFolderIntro = tableIntroArea.getText();
        props.put  ("FolderIntro", szFolderIntro);

        String szSourceFolder = sourceFolderField.getText();
        props.put  ("SourceFolder", szSourceFolder);
        props.put  ("DestFolder", destFolderField.getText());

        props.putIntValue ("Quality", qualitySlider.getValue());
        int   iComboSelectedIndex = scalingCombo.getSelectedIndex();

        // A selected index of -1, meaning no choice, falls back to entry 0, Image.SCALE_FAST. Any
        // other index maps straight into scalingValues: index 2, Low Speed, stores
        // Image.SCALE_SMOOTH.
        if (iComboSelectedIndex < 0)
            iComboSelectedIndex = 0;
        int  iScaling = scalingValues[iComboSelectedIndex];
        props.putIntValue ("Scaling", iScaling);

        props.putIntValue ("RowSize", rowSizeSlider.getValue());

        //  ALL_ROWS_VALUE is equivalent to 0 rows per page.  Save it as 0.

        props.putIntValue ( "RowsPerPage"
                          ,  rowsPerPageSlider.getValue()
                           == ALL_ROWS_VALUE
                            ? 0
                            : rowsPerPageSlider.getValue()
                          );

        props.putIntValue ("ImageSize", imageSizeSlider.getValue());

        //  startTitleField
        props.put  ("StartPageTitle", startTitleField.getText());

        //  Background color
        int iColor = 0;
        // A color is stored only when the check box is on and a Color is selected; otherwise 0 is
        // written, and loadLayoutProperties reads 0 as no background color. getRGB includes the
        // alpha byte, so an opaque choice is never 0: black is stored as 0xFF000000, a negative
        // int.
        if (    useColorCheck.isSelected()
             && colorCombo.getSelectedIndex() >= 0
             && colorCombo.getSelectedItem() instanceof Color
           )
        {
            Color colorItem = ((Color)colorCombo.getSelectedItem());
            iColor = colorItem.getRGB();
        }
        props.putIntValue ("BackgroundColor",iColor);

        // The wallpaper path is stored as typed, whether or not the file exists; only the preview
        // checks that.
        props.put  ("BackgroundImageFile", wallpaperField.getText());

        // The column check boxes and headings go into the layout's two column property sets.
        storeColumnSettings();

        //  Store top-level comments and keywords.

        propsTop = layout.getItemProps (".");
        // The item properties under the key . hold the gallery-wide description and keywords.
        // loadLayoutProperties creates that entry when it is missing.
        if (propsTop != null)  {
            propsTop.put ("Description", descriptionArea.getText());
            // Keywords are passed through MelmeVoUtil.getStringList on store and on load.
            propsTop.put ("Keywords", MelmeVoUtil.getStringList(keywordsField.getText()));
        }
    }

    //  Load the contents of the layout object to the interface

    private void loadLayoutProperties ()
    {
        // The window title uses the file name without its last extension. For example, "My
        // Layout.ijl" shows as "MelmeVo -- My Layout". A layout with no file shows "Untitled".
        String szLayoutTitle = "Untitled";

        if (layout.getFile() != null) {
            szLayoutTitle = layout.getFile().getName();

            //  Strip off extension

            int iLastDot = szLayoutTitle.lastIndexOf('.');
            if (iLastDot >= 0)
                szLayoutTitle = szLayoutTitle.substring(0, iLastDot);
        }

        mainFrame.setTitle("MelmeVo -- " + szLayoutTitle);

        // Each control takes its value from the global properties. Setting text and slider values
        // fires the listeners, so callers reset the dirty flag after this returns.
        LayoutProperties props = layout.getGlobalProps();
        LayoutProperties propsTop = null;

        String szFullName = props.getProperty("FullName");
        fullNameField.setText(szFullName);
        emailField.setText (props.getProperty("EMail"));
        tableIntroArea.setText (props.getProperty("FolderIntro"));
        sourceFolderField.setText (props.getProperty("SourceFolder"));
        destFolderField.setText (props.getProperty("DestFolder"));
        qualitySlider.setValue (props.getIntValue("Quality"));
        String szStartPageTitle = props.getProperty("StartPageTitle");
        startTitleField.setText (szStartPageTitle);
        rowSizeSlider.setValue (props.getIntValue("RowSize"));

        //  If we have a 0 rows per page, that really means all the rows!

        int    iRowsPerPage = props.getIntValue("RowsPerPage");
        // A stored 0 shows the slider at 20, labelled All, and a stored 8 shows 8.
        rowsPerPageSlider.setValue( iRowsPerPage == 0
                                     ? ALL_ROWS_VALUE
                                     : iRowsPerPage );

        imageSizeSlider.setValue (props.getIntValue("ImageSize"));
        wallpaperField .setText  (props.getProperty("BackgroundImageFile"));

	    loadColumnSettings();

        //  Select appropriate scaling method

        int iScalingMethod = props.getIntValue("Scaling");

	    // Selects the entry whose scaling constant matches the stored one. If none matches, the
	    // combo keeps its previous selection.
	    for (int i = 0; i < scalingValues.length; i++) {
	        if (iScalingMethod == scalingValues[i]) {
	            scalingCombo.setSelectedIndex(i);
	            break;
	        }
	    }

        //  Color background

        int iColor = props.getIntValue("BackgroundColor");
        // Any non-zero value turns the check box on and selects the combo entry with the same RGB;
        // a value that matches no entry leaves the current entry selected. A value of 0 clears the
        // check box and resets the combo to its first entry, white.
        if (iColor != 0) {
            useColorCheck.setSelected(true);
            for (int i=0; i<colorCombo.getItemCount(); i++)  {
	            Color colorItem = colorCombo.getItemAt(i);
		        int iColorItem = colorItem.getRGB();
		        if (iColor == iColorItem)
		            colorCombo.setSelectedIndex(i);
	        }
        } else {
            useColorCheck.setSelected(false);
            colorCombo.setSelectedIndex(0);
        }

        //  Load top-level comments and keywords.

        propsTop = layout.getItemProps (".");
        // A missing . entry is created and registered in the layout, so the description and
        // keywords have a place to be stored and storeLayoutProperties finds it later.
        if (propsTop == null) {
            propsTop = new LayoutProperties(".");
            layout.putItemProps (".", propsTop);
        }

        String szDescription = propsTop.getStringValue ("Description");
        descriptionArea.setText (szDescription);
        String szKeywordsList = propsTop.getStringValue("Keywords");
        szKeywordsList = MelmeVoUtil.getStringList (szKeywordsList);
        keywordsField.setText (szKeywordsList);

        // updateState runs even when no listener fired, so the dependent controls match the loaded
        // values; repaint then redraws the panel.
        updateState();
        repaint();
    }

    /**
     * Builds one row per layout column in columnsToolBar: a check box labelled with the layout's
     * column key and a text field for the heading. The arrays are sized once, from the layout held
     * during construction. storeColumnSettings and loadColumnSettings index them with the current
     * layout's getMaxColumnHeadingCount, so the two counts must agree.
     */
    private void
        createColumnControls
        ()
    {
        columnsToolBar = new JToolBar();
        int ColumnCount = layout.getMaxColumnHeadingCount();
        int i=0;
        columnChecks = new JCheckBox[ColumnCount];
        columnHeadings = new JTextField[ColumnCount];

        GridBagConstraints
            gbcLeft  = new GridBagConstraints()
           ,gbcRight = new GridBagConstraints()
           ;
        // Check boxes sit in grid column 0 at their natural size; heading fields fill column 1 and
        // take the extra width.
        gbcLeft.gridx = 0;
        gbcLeft.fill = GridBagConstraints.NONE;
        gbcLeft.weightx = 0;
        gbcLeft.anchor = GridBagConstraints.WEST;

        gbcRight.gridx = 1;
        gbcRight.fill = GridBagConstraints.HORIZONTAL;
        gbcRight.weightx = 1.0;
        gbcRight.anchor = GridBagConstraints.WEST;
        GridBagLayout gblt = new GridBagLayout();
        columnsToolBar.setLayout(gblt);

        //Headings
        JLabel labelFields = new JLabel("Fields");
        columnsToolBar.add (labelFields);
        gbcLeft.gridy = 0;
        gblt.setConstraints (labelFields, gbcLeft);

        JLabel labelHeadings = new JLabel("Table Column Heading");
        columnsToolBar.add (labelHeadings);
        gbcRight.gridy = 0;
        gblt.setConstraints (labelHeadings, gbcRight);

        // Row 0 holds the two captions, so column i goes on row i+1. gridy is set on the shared
        // constraints before each setConstraints call, which copies them.
        for (i=0; i<ColumnCount; i++)  {
            columnChecks[i] = new JCheckBox(layout.getColumnKeyName(i));
            columnsToolBar.add (columnChecks[i]);
            columnChecks[i].addActionListener(this);
            // The Column command matches no branch in actionPerformed; there the check box marks
            // the layout dirty by its type.
            columnChecks[i].setActionCommand("Column");
            gbcLeft.gridy = i+1;
            gblt.setConstraints (columnChecks[i], gbcLeft);
            columnHeadings[i] = new JTextField();
            columnsToolBar.add (columnHeadings[i]);
            columnHeadings[i].getDocument().addDocumentListener(this);
            gbcRight.gridy = i+1;
            gblt.setConstraints (columnHeadings[i], gbcRight);
        }
    }

    /**
     * For each column key, writes the check box state as a flag and the heading text into the
     * layout's two column property sets. The key is the same name used as the check box label.
     */
    private void
        storeColumnSettings
        ()
    {
        String             szKey = null;
	    LayoutProperties   propsColumns = layout.getPropsColumnSelected()
                          ,propsHeadings = layout.getPropsColumnHeadings()
                          ;
        int                ColumnCount = layout.getMaxColumnHeadingCount();

        for (int i=0; i<ColumnCount; i++)  {
        	szKey = layout.getColumnKeyName(i);

    		propsColumns.setFlag(szKey, columnChecks[i].isSelected());
    		propsHeadings.put    (szKey, columnHeadings[i].getText());
        }  //  for...
    }

    /**
     * Reverses storeColumnSettings, reading back the heading text and the selection flag for each
     * column key. Setting a heading's text fires the document listener, so this also marks the
     * layout dirty.
     */
    private void
        loadColumnSettings
        ()
    {
        String            szKey = null;
        boolean           bIsSelected = false;
	    LayoutProperties  propsColumns = layout.getPropsColumnSelected()
                         ,propsHeadings = layout.getPropsColumnHeadings()
                         ;

        int ColumnCount = layout.getMaxColumnHeadingCount();
        for (int i=0; i<ColumnCount; i++)  {
            szKey = layout.getColumnKeyName(i);
            columnHeadings[i].setText(propsHeadings.getProperty(szKey));

            bIsSelected = propsColumns.getFlag(szKey);
            columnChecks[i].setSelected (bIsSelected);
        }
    }

    //--------------------------------------------------------------------------
    //          DocumentListener implementaion
    //--------------------------------------------------------------------------

    ///  Give notification that there was an insert into the document.
    public void
        insertUpdate
        (DocumentEvent e
        )
    {
        // Each of these callbacks sets the flag for any text change, including text set from code,
        // which is why every load is followed by setIsDirty(false).
        setIsDirty(true);
    }

    //  Give notification that a portion of the document has been removed.
    public void
        removeUpdate
        (DocumentEvent e
        )
    {
        setIsDirty(true);
    }

    //  Gives notification that an attribute or set of attributes changed.
    public void
        changedUpdate
        (DocumentEvent e
        )
    {
        // Attribute changes count as edits too.
        setIsDirty(true);
    }

    //---------------------------------------------------------------------
    //          isDirty property
    //---------------------------------------------------------------------

    public boolean
        getIsDirty
        ()
    {
        // True once a listener, the detail editor or a wallpaper choice has marked a change, until
        // a load or a successful save clears it.
        return dirty;
    }

    public void
        setIsDirty
        (boolean isDirty
        )
    {
    	// Every change of the flag goes through updateState, so the Save button and the Save menu
    	// item follow it.
    	dirty = isDirty;
        updateState();
    }

    /// This is the central location for selective enabling of interface controls

    public void
        updateState
        ()
    {
        // saveMenuItem stays null until addMainMenu runs. updateState can be reached from
        // listeners as soon as they are registered in the constructor, before the toolbar buttons
        // are built.
        if (saveButton != null)
            saveButton.setEnabled (dirty);
        if (saveMenuItem != null)
            saveMenuItem.setEnabled (dirty);

        // With one image per row, the column headings are editable and the rows-per-page slider is
        // relabelled as images per page. With 2 or more, the headings are disabled but keep their
        // text.
        int iRowSize = rowSizeSlider.getValue();
        for (int i=0; i< columnHeadings.length; i++)
            columnHeadings[i].setEnabled(iRowSize == 1);

        if (iRowSize == 1)
            rowsPerPageLabel.setText ("Images Per Page");
        else
            rowsPerPageLabel.setText ("Rows Per Page");

        //  Background panel adjustments
        File fileImage = null;
        // The preview gets the wallpaper file only when the path names an existing file; an empty
        // or missing path passes null.
        String szWallpaper = wallpaperField.getText();
        if (    szWallpaper != null
             && szWallpaper.length() > 0
           )
        {
            fileImage = new File(szWallpaper);
            if (!fileImage.exists())
                fileImage = null;
        }

        //  Color combo box controls color value
        if (useColorCheck.isSelected())
            colorCombo.setEnabled(true);
        else
            colorCombo.setEnabled(false);

        imagePanel.setFileImage (fileImage, true);
        // The selected color is passed even when the check box is off; only the combo's enabled
        // state follows the check box.
        imagePanel.setColorBackground ((Color)colorCombo.getSelectedItem());

        repaint();
    }

    //---------------------------------------------------------------------
    //              ChangeListener implementaion
    //---------------------------------------------------------------------

    public void stateChanged
        (ChangeEvent e
        )
    {
        // Registered on all four sliders, so dragging one, or setting its value while loading,
        // marks the layout dirty.
        setIsDirty(true);
    }

    //  Asks to save unsaved changes; returns false if the user cancels

    public boolean
        canClose
        ()
    {
        // With no unsaved changes this returns true without asking.
        boolean bCanClose = true;
        if (getIsDirty()) {
            int iResult = JOptionPane.showConfirmDialog (mainFrame
                                                        ,"The current layout has been modified.  Do you wish to save your changes"
                                                        ,"Confirmation"
                                                        ,JOptionPane.YES_NO_CANCEL_OPTION
                                                         );
            // Cancel stops the caller, and so does Yes when nothing was saved (a cancelled Save As
            // or a failed write leaves the layout dirty). No, or closing the dialog, returns true
            // without saving.
            if (iResult == JOptionPane.YES_OPTION)  {
                saveFile();
                bCanClose = ! getIsDirty();
            }
            if (iResult == JOptionPane.CANCEL_OPTION)
                bCanClose = false;
        }
        return bCanClose;
    }

    //---------------------------------------------------------------------
    //              Data Members and Constants
    //---------------------------------------------------------------------

    private boolean       dirty = false;
    private JMenuBar      menuBar = null;
    private JSlider       qualitySlider = null
                         ,rowSizeSlider = null
                         ,rowsPerPageSlider = null
                         ;

    /**
     * Holds the scalingNames; only its selected index is read, and it indexes scalingValues.
     */
    private JComboBox<?>  scalingCombo = null;

    private JToolBar      toolBar = null
                         ,columnsToolBar = null
                         ;

    private JButton       openButton  = null
                         ,saveButton  = null
                         ,generateButton = null
                         ,detailButton = null
                         ;
    private JLabel        qualityLabel  = null
                         ,fullNameLabel   = null
                         ,emailLabel   = null
                         ,tableIntroLabel = null
                         ,sourceFolderLabel = null
                         ,destFolderLabel   = null
                         ,scalingLabel = null
                         ,imagesPerRowLabel = null
                         ,rowsPerPageLabel = null
                         ;
    private JTextField    fullNameField = null
                         ,emailField = null
                         ,sourceFolderField = null
                         ,destFolderField   = null
                         ;

    private JTextArea     tableIntroArea = null;

    private JScrollPane   tableIntroScroll;

    private JLabel        statusLabel = null;

    /**
     * The layout being edited. New and Open replace it, and every store and load reads the current
     * one.
     */
    private WebSiteLayout layout = null;
    /**
     * Owner of every dialog and the frame whose title shows the layout name.
     */
    private JFrame        mainFrame = null;

    /**
     * Parallel arrays with one entry per column key, built by createColumnControls.
     */
    private JCheckBox []   columnChecks = null;
    private JTextField []  columnHeadings = null;

    /**
     * Entry i is the Image scaling hint stored for scalingNames[i]. The two arrays and the combo
     * order must stay aligned, because only the index links them.
     */
    private int[]         scalingValues = { Image.SCALE_FAST
                                           ,Image.SCALE_DEFAULT
                                           ,Image.SCALE_SMOOTH
                                           }
                         ;
    private String[]      scalingNames = { "High Speed (Less Smooth)"
                                          ,"Medium Speed (Moderately Smooth)"
                                          ,"Low Speed (Very Smooth)"
                                          }
                         ;

    //  When this value is used for rowsPerPageSlider, use 0 in the layout file.
    //  Also note that 0 in the layout file will show up here as this bigger value.

    private static final int ALL_ROWS_VALUE = 20;

    /**
     * Set by addMainMenu and null until then.
     */
    private JMenuItem     saveMenuItem = null;
    private JTabbedPane   tabbedPane = null;
    private JPanel        generalPanel = null
                         ,imagesPanel  = null
                         ,tablesPanel  = null
                         ,backgroundPanel = null
                         ;

    private JLabel        startTitleLabel = null
                         ,imageSizeLabel  = null
                         ;
    private JTextField    startTitleField = null;

    private JSlider       imageSizeSlider = null;

    private JCheckBox     useColorCheck = null;            //  enable colorCombo
    private JComboBox<Color>    colorCombo    = null;
    private JButton       wallpaperButton = null;
    private JTextField    wallpaperField  = null;

    private ImagePanel    imagePanel = null;
    private JLabel        descriptionLabel = null
                         ,keywordsLabel = null
                         ;
    private JTextArea     descriptionArea = null;
    private JScrollPane   descriptionScroll = null;
    private JTextField    keywordsField      = null;

    //---------------------------------------------------------------------
    //
    //          Local class to render combo box Color choices
    //
    //---------------------------------------------------------------------

    private class ColorCellRenderer extends JPanel implements ListCellRenderer
    {
        /**
         * A fixed preferred size of 200 by 20 gives every color cell the same size. Opaque, so the
         * panel paints its own background.
         */
        public
            ColorCellRenderer
            ()
        {
            super();

            setPreferredSize( new Dimension(200,20));
            setOpaque(true);
        }

        public Component
            getListCellRendererComponent
            (JList  list
            ,Object value
            ,int    index
            ,boolean isSelected
            ,boolean cellHasFocus
            )
        {
            // One renderer instance paints every cell. This call only records the value and the
            // selection state, and the returned panel is then painted with them. A value that is
            // not a Color keeps the last color recorded.
            if (value instanceof Color)
                renderColor = (Color)value;
            renderSelected = isSelected;
            renderFocus = cellHasFocus;
            return this;
        }

       	public void
       	    paintComponent
       	    (Graphics g
       	    )
       	{
            super.paintComponent(g);

            //  Fills the clip area with the cell color and draws a border

           	Rectangle r = g.getClipBounds();

           	// The swatch fills the clip bounds rather than the component's own size, so it covers
           	// exactly the area being repainted.
           	g.setColor (renderColor);
           	g.fillRect (r.x, r.y, r.width, r.height);
           	// Selected cells get a two-pixel white outline and all others a one-pixel black one.
           	if (renderSelected)  {
               	g.setColor (Color.white);
                g.drawRect (r.x, r.y, r.width, r.height);
                g.drawRect (r.x+1, r.y+1, r.width-2, r.height-2);
           	}  else  {
               	g.setColor (Color.black);
               	g.drawRect (r.x, r.y, r.width, r.height);
           	}
        }

        /**
         * Set by getListCellRendererComponent before each paint; white until the first cell is
         * rendered.
         */
        private Color   renderColor = Color.white;
        private boolean renderSelected = false
                       ,renderFocus = false
                       ;
    } //  class ColorCellRenderer
}
