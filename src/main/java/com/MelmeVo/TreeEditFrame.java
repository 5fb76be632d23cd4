/*
 * Shows a tree of PicturePage nodes beside a panel where the selected page's description and
 * keywords can be edited and its image previewed. The field currentPage ties the parts together:
 * the tree selection listener first writes the fields back into the old page, then points
 * currentPage at the new page and fills the fields from it. Writes also happen when the
 * description area loses focus and when OK is pressed. All three paths go through saveProperties,
 * which touches only pages that allow user editing.
 */
package com.MelmeVo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * The frame is its own listener for the two toolbar buttons and for focus on the description area.
 */
public class TreeEditFrame extends JFrame implements FocusListener, ActionListener
{
  /**
   * Sizes the window to 80% of the screen width and 70% of its height, then builds the tree, the
   * detail panel, the split pane and the toolbar, in that order.
   */
  public TreeEditFrame(JFrame initFrameParent, DefaultMutableTreeNode nodeRoot)
  {
    super("MelmeVo Detail Editor");
    setIconImage( new ImageIcon("MelmeVoIcon.icon").getImage() );

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize = new Dimension();
    // Integer arithmetic, so a 1920x1080 screen gives 1536 by 756.
    windowSize.width = (screenSize.width * 8) / 10;
    windowSize.height = (screenSize.height * 7) / 10;

    // ---------------------------------
    // Build tree display
    // ---------------------------------
    tree = new JTree(nodeRoot);
    // Single selection means getLastSelectedPathComponent names exactly the one page being edited.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(new TreeSelectionListener()
    {
      // The old page must be saved before currentPage is reassigned. Otherwise the fields would be
      // written into the newly selected page, or the edits would be lost.
      public void valueChanged(TreeSelectionEvent e)
      {
        // Do some saving
        if (currentPage != null)
          saveProperties();

            // This is null when the selection is cleared. In that case currentPage keeps the
            // previous page and the fields keep its text.
            selectedNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

            if ( selectedNode != null )
        {
                Object nodeInfo = selectedNode.getUserObject();
          // The cast requires every node's user object to be a PicturePage; any other type throws
          // ClassCastException.
          currentPage = (PicturePage) nodeInfo;

          // Load new data
          if ( currentPage.allowUserEdit() )
          {
              String szDescription = currentPage.getDescription();
              descriptionArea.setText(szDescription);

            String szKeywords = currentPage.getKeywords();
            keywordsField.setText(szKeywords);

            propertiesLabel.setText("Properties for " + currentPage.getLabel() + ":");
          }
          else
          {
            // A page that cannot be edited shows only its label and an empty description. The
            // keywords field keeps the previous page's text, but nothing is saved back because
            // saveProperties checks allowUserEdit.
            propertiesLabel.setText(currentPage.getLabel());
            descriptionArea.setText("");
          }

          // Load new image
          imagePanel.setFileImage(currentPage.getFileSourceItem(), true);
        }
      }
    });

    // Client property read by the Metal look and feel to draw angled connector lines between
    // nodes.
    tree.putClientProperty("JTree.lineStyle", "Angled");
    JScrollPane treeView = new JScrollPane(tree);

    // ---------------------------------
    // Build detail panel
    // ---------------------------------
    buildDetailPanel();

    // ---------------------------------
    // Build split pane to contain everything
    // ---------------------------------
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setLeftComponent(treeView);
    splitPane.setRightComponent(detailPanel);

    // ...then make it so neither side can get smaller than a given amount
    Dimension minimumSize = new Dimension(200, 100);
    // A minimum of 200x100 on each side stops the divider from collapsing either the tree or the
    // description.
    descriptionScroll.setMinimumSize(minimumSize);
    treeView.setMinimumSize(minimumSize);

    // This preferred size is what pack() later uses to size the frame.
    splitPane.setPreferredSize(windowSize);

    // ---------------------------------
    // Add main panel to frame
    // ---------------------------------
        mainPanel = new JPanel();

    GridBagLayout           gb = new GridBagLayout();
    mainPanel.setLayout(gb);
    GridBagConstraints      gbc = new GridBagConstraints();

    // The split pane gets all the extra space in both directions. The toolbar below it has zero
    // weights and no fill, so it stays at its natural size.
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gb.setConstraints(splitPane, gbc);
    mainPanel.add(splitPane);

    // ---------------------------------
    // Add tool bar to frame
    // ---------------------------------
        toolBar = new JToolBar();
    toolBar.setFloatable(false);

    okButton = new JButton("OK");
    okButton.setToolTipText("Preserve changes and close window");
    // Both buttons report to actionPerformed, which tells them apart by their action command.
    okButton.addActionListener(this);
    toolBar.add(okButton);

    helpButton = new JButton("Help");
    helpButton.setToolTipText("View usage instructiions");
    helpButton.addActionListener(this);
    toolBar.add(helpButton);

    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.gridx = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gb.setConstraints(toolBar, gbc);
    mainPanel.add(toolBar);

    // ---------------------------------
    // Add whole panel to frame, and resize
    // ---------------------------------
      Container               contentPane = getContentPane();
    contentPane.add(mainPanel);
    // pack() sizes the frame from preferred sizes, so the frame is slightly larger than windowSize
    // because of the toolbar. Centering still uses windowSize.
    pack();

    // ---------------------------------
    // Center window
    // ---------------------------------
    setLocation( (screenSize.width - windowSize.width)/2, (screenSize.height - windowSize.height)/2 );
  }

  // ----------------------------------------
  // Focus listeners
  // ----------------------------------------
  public void focusGained(FocusEvent e) {}

  /**
   * Registered only on descriptionArea, so leaving the description saves it. Keywords are stored
   * when the tree selection changes and on OK.
   */
  public void focusLost(FocusEvent e)
  {
    if (currentPage != null)
      saveProperties();
  }

  /**
   * Precondition: currentPage is not null. Every caller checks this first.
   */
  private void saveProperties()
  {
    // Pages that do not allow editing are left unchanged.
    if (currentPage.allowUserEdit())
    {
      String szDescription = descriptionArea.getText();
      // The description is stored exactly as typed, including line breaks.
      currentPage.putProperty("Description", szDescription);

          String szUserKeywords = keywordsField.getText();
      // Keywords are stored in the form MelmeVoUtil.getStringList returns, not as typed.
      String szKeywords = MelmeVoUtil.getStringList(szUserKeywords);
      currentPage.putProperty("Keywords", szKeywords);
    }
  }

  // ----------------------------------------
  // Action listeners
  // ----------------------------------------
  public void actionPerformed(ActionEvent evt)
  {
    // A JButton's action command defaults to its label, so these strings must match the labels
    // "OK" and "Help".
    String arg = evt.getActionCommand();

    if (arg.equals("OK"))
    {
      // Keeps what is in the fields for the page shown, as the button's tooltip promises.
      if (currentPage != null)
        saveProperties();
      // The frame is only hidden; nothing here disposes it.
      setVisible(false);
    }
    else if (arg.equals("Help"))
    {
          // Modal information dialog; the address and e-mail come from MelmeVoUtil.
          JOptionPane.showMessageDialog(this,
        "For up to date information on usage, go to:\n" + "www:  " + MelmeVoUtil.getHomePageURL() + "\n" + "e-mail:  " + MelmeVoUtil.getContactEMail() + "\n",
        "MelmeVo Usage...", JOptionPane.INFORMATION_MESSAGE);
        }
  }

  /**
   * Builds the right-hand panel as one column, with every component on its own row (gridx 0,
   * REMAINDER width). It must run before the constructor uses detailPanel and descriptionScroll.
   */
  private void buildDetailPanel()
  {
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbcLine = new GridBagConstraints();
    gbcLine.fill = GridBagConstraints.HORIZONTAL;
    gbcLine.gridwidth = GridBagConstraints.REMAINDER;
    gbcLine.gridx = 0;
    gbcLine.weightx = 1.0;
    gbcLine.gridheight = 1;

    GridBagConstraints gbcMultLine = new GridBagConstraints();
    gbcMultLine.fill = GridBagConstraints.BOTH;
    gbcMultLine.gridwidth = GridBagConstraints.REMAINDER;
    // The description scroll and the image panel both have weighty 1.0, so they share the extra
    // height equally while the label rows keep theirs.
    gbcMultLine.gridheight = 5;
    gbcMultLine.gridx = 0;
    gbcMultLine.weightx = 1.0;
    gbcMultLine.weighty = 1.0;

    detailPanel = new JPanel();
    detailPanel.setLayout(gbl);

    // ---------------------------------
    // Properties label
    // ---------------------------------
    propertiesLabel = new JLabel("Click on item on left side to see preview and " +
      "edit information.");
    detailPanel.add(propertiesLabel);
    // Setting constraints after add still works because GridBagLayout looks them up at layout
    // time.
    gbl.setConstraints(propertiesLabel, gbcLine);

    // ---------------------------------
    // Keywords label and field
    // ---------------------------------
    keywordsLabel = new JLabel("Keywords (not visible on web page, but used by search engines):  ");
    detailPanel.add(keywordsLabel);
    gbl.setConstraints(keywordsLabel, gbcLine);

    keywordsField = new JTextField();
    detailPanel.add(keywordsField);
    gbl.setConstraints(keywordsField, gbcLine);

    // ---------------------------------
    // Description label and area
    // ---------------------------------
    descriptionLabel = new JLabel("Description (visible on web pages and used by search engines):  ");
    detailPanel.add(descriptionLabel);
    gbl.setConstraints(descriptionLabel, gbcLine);

    descriptionArea = new JTextArea();
    descriptionArea.setLineWrap(true);
    // Only the description area is watched, so leaving the keywords field does not save anything
    // by itself.
    descriptionArea.addFocusListener(this);
    descriptionScroll = new JScrollPane(descriptionArea);

    detailPanel.add(descriptionScroll);
    gbl.setConstraints(descriptionScroll, gbcMultLine);

    // ---------------------------------
    // Image panel
    // ---------------------------------
    imagePanel = new ImagePanel(false);
    GridBagConstraints gbcImage = new GridBagConstraints();
    gbcImage.fill = GridBagConstraints.BOTH;
    gbcImage.gridwidth = GridBagConstraints.REMAINDER;
    gbcImage.gridx = 0;
    gbcImage.weightx = 1.0;
    gbcImage.weighty = 1.0;
    gbcImage.gridheight = 5;

    detailPanel.add(imagePanel);
    gbl.setConstraints(imagePanel, gbcImage);
  }

  // ---------------
  // Main GUI defs
  // ---------------
  private ImagePanel              imagePanel = null;
  private JSplitPane              splitPane = null;
  private JLabel                  descriptionLabel = null;
  private JScrollPane             descriptionScroll = null;
  private JTextArea               descriptionArea = null;
  private JLabel                  keywordsLabel = null;
  private JTextField              keywordsField = null;
  private JLabel                  propertiesLabel = null;

  private JButton                 okButton = null;
  private JButton                 helpButton = null;

  private JTree                   tree = null;
  private DefaultMutableTreeNode  selectedNode = null;
  /**
   * The page whose data the fields currently show; null until the first selection.
   */
  private PicturePage             currentPage = null;

  private JPanel                  mainPanel = null;

  private JToolBar                toolBar = null;
  private JPanel                  detailPanel = null;
}
