/*
 * Builds a title bar: a left-aligned bold SansSerif label on a raised bevel panel using
 * MainFrame's title colours. Both constructors run jbInit and then replace its placeholder text
 * with the given title. Only the two-argument form stores a parent; otherwise parent stays null.
 */
package veltevan.view.layout;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

public class PanelTitle
    extends JPanel
{
  public PanelTitle(String title)
  {
    try
    {
      jbInit();
      // This runs after jbInit because jbInit sets the text to "Title".
      labTitle.setText(title);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  MainFrame parent;
  FlowLayout flayMain = new FlowLayout();
  JLabel labTitle = new JLabel();

  public PanelTitle(MainFrame _parent, String title)
  {
    parent = _parent;
    try
    {
      jbInit();
      labTitle.setText(title);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    labTitle.setFont(new Font("SansSerif", Font.BOLD, 18));
    labTitle.setText("Title");
    this.setLayout(flayMain);
    flayMain.setAlignment(FlowLayout.LEFT);
    this.setBackground(MainFrame.titleBackground);
    this.setForeground(MainFrame.titleForeground);
    this.setBorder(BorderFactory.createRaisedBevelBorder());

    this.add(labTitle, null);
  }


  public void setFontSize(int s)
  {
    // The family and bold style stay the same; only the point size changes.
    labTitle.setFont(new Font("SansSerif", Font.BOLD, s));
  }


  public void setTitle(String title)
  {
    labTitle.setText(title);
    repaint();
  }
}
