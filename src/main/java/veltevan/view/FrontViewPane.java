/*
 * reInit takes a snapshot of parent.device.drives and builds one Led per drive, at the same index.
 * paintComponent lays the slots out two per row and sets each LED's state from the drive's status
 * on every paint. It frames selected drives only when viewMode is 1. The selection and view
 * setters just store their value and repaint.
 */
package veltevan.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPanel;

import veltevan.DummyDrive;
import veltevan.MainFrame;
import veltevan.view.model.Led;

/**
 * Front view of the enclosure: one slot per drive in the colour of its logical drive, with the
 * drive's status LED; the drives of the selected logical drive are framed.
 */
public class FrontViewPane extends JPanel
{
  static final int SLOT_W = 120, SLOT_H = 34, COLS = 2;
  /**
   * Indexed by the value Led.getColor() returns, so that value must lie between 0 and 4.
   */
  static final Color[] LED_COLORS = {Color.darkGray, Color.green, Color.orange, Color.red, Color.yellow};
  MainFrame parent;
  ArrayList slots = new ArrayList();
  ArrayList leds = new ArrayList();
  int viewMode;
  int selectedId = -1;
  public boolean showSelected = true;

  public FrontViewPane(MainFrame parent)
  {
    this.parent = parent;
    setBackground(MainFrame.mainBackground);
    reInit();
  }

  // Takes the drive list again, e.g. after drives or logical drives changed.
  public void reInit()
  {
    // slots and leds are rebuilt together so that index i refers to the same drive in both lists
    // during painting.
    slots = new ArrayList(parent.device.drives.values());
    leds.clear();
    for (int i = 0; i < slots.size(); i++)
    {
      Led led = new Led(parent, 17);
      led.x = 10;
      led.y = SLOT_H / 2;
      led.radius = 4;
      leds.add(led);
    }
    // Rows are rounded up: 5 drives in 2 columns make 3 rows, so the size is 260 by 3*34+20 = 122.
    setPreferredSize(new Dimension(COLS * SLOT_W + 20, ((slots.size() + COLS - 1) / COLS) * SLOT_H + 20));
    revalidate();
    repaint();
  }

  public void setViewMode(int mode)
  {
    viewMode = mode;
    repaint();
  }

  public void setSelectedByLDLVID(int id)
  {
    selectedId = id;
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(Color.gray);
    // The frame follows the preferred size, not the panel's actual size.
    g2.fillRoundRect(4, 4, getPreferredSize().width - 8, getPreferredSize().height - 8, 10, 10);
    for (int i = 0; i < slots.size(); i++)
    {
      DummyDrive d = (DummyDrive) slots.get(i);
      Led led = (Led) leds.get(i);
      led.status = d.status == 2 ? Led.FLASH : Led.ON;
      // Status 2 gives a flashing red LED and status 3 amber. Otherwise the LED is green when the
      // drive belongs to a logical drive (id not 0) and off when it does not.
      led.color = d.status == 2 ? Led.RED : d.status == 3 ? Led.AMBER : d.logicalDriveID != 0 ? Led.GREEN : Led.OFFLED;
      // Slot i sits in column i%2 and row i/2, so i=3 is drawn at x 130, y 44.
      int x = 10 + (i % COLS) * SLOT_W, y = 10 + (i / COLS) * SLOT_H;
      g2.setColor(d.color);
      g2.fillRect(x, y, SLOT_W - 4, SLOT_H - 4);
      // Logical drive id 0 means no logical drive, so such drives are never framed, even when
      // selectedId is 0.
      boolean sel = viewMode == 1 && d.logicalDriveID == selectedId && d.logicalDriveID != 0;
      g2.setColor(sel ? Color.black : Color.darkGray);
      g2.setStroke(new BasicStroke(sel ? (showSelected ? 4 : 3) : 1));
      g2.drawRect(x, y, SLOT_W - 4, SLOT_H - 4);
      // The stroke is reset so the LED and the text use 1-pixel lines.
      g2.setStroke(new BasicStroke(1));
      int c = led.getColor();
      g2.setColor(LED_COLORS[c]);
      g2.fillOval(x + led.x - led.radius, y + led.y - 2 - led.radius, 2 * led.radius, 2 * led.radius);
      led.draw(g2, 0, x, y - 2, c);
      g2.setColor(Color.black);
      // Integer division gives whole units, so a size of 73400 is shown as "73G".
      g2.drawString("CH" + d.channel + " ID" + d.id + "  " + d.size / 1000 + "G", x + 20, y + 19);
    }
  }
}
