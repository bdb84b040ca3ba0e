/*
 * Models one indicator LED with a position, a status (OFF, ON, FLASH), a colour code, a type and
 * five icons fetched from the parent at construction. draw picks the icon for the colour that
 * getColor returns. In FLASH status that colour alternates between the LED's colour and OFFLED on
 * each call, so the blink follows the repaint rate. The offsets draw uses come from recalPos,
 * which should run after x and y are set. In dummy mode getColor forces the status to ON.
 */
package veltevan.view.model;

import jalterix.SAFTE.SAFTECode;
import jalterix.SAFTE.SAFTEDevice;

import java.awt.Graphics2D;

import javax.swing.ImageIcon;

import veltevan.MainFrame;

public class Led
{
  public static final int OFF = 0;
  public static final int ON = 1;
  public static final int FLASH = 2;

  /**
   * These are colour codes. OFFLED shares the value 0 with OFF, so draw's OFF case shows the off
   * icon for both.
   */
  public static final int GREEN = 1;
  public static final int AMBER = 2;
  public static final int RED = 3;
  public static final int YELLOW = 4;
  public static final int OFFLED = 0;

  public int x;
  public int y;
  public int radius;
  public String name;
  /**
   * SIZE is both the drawn width and height and the length of the four-direction offset arrays.
   */
  public int SIZE = 4;
  public int[] paintX = new int[SIZE];
  public int[] paintY = new int[SIZE];
  public int status; // on, off, flash

  //green amber red yellow off
  public ImageIcon GreenLedImage;
  public ImageIcon RedLedImage;
  public ImageIcon AmberLedImage;
  public ImageIcon YellowLedImage;
  public ImageIcon OffLedImage;

  public int color;
  /**
   * Holds the flash phase and is flipped on every FLASH call to getColor.
   */
  private boolean on = true;
  public int type;
  MainFrame parent;

  public SAFTEDevice device;

  public Led(MainFrame _parent, int _type)
  {
    parent = _parent;
    type = _type;
    jbInit();
  }


  public void draw(Graphics2D g2d, int dir, int refX, int refY, int color)
  {
    ImageIcon ledIcon = null;
    switch (color)
    {
      case OFF:
        ledIcon = OffLedImage;
        break;
      case GREEN:
        ledIcon = GreenLedImage;
        break;
      case AMBER:
        ledIcon = AmberLedImage;
        break;
      case RED:
        ledIcon = RedLedImage;
        break;
      case YELLOW:
        ledIcon = YellowLedImage;
        break;
    }
    try
    {
      // This centres a SIZE square on the offset. With refX 100, paintX[dir] 10 and SIZE 4, the
      // image is drawn at x 108.
      g2d.drawImage(ledIcon.getImage(), refX + paintX[dir] - SIZE / 2,
                    refY + paintY[dir] - SIZE / 2, SIZE, SIZE, null);
    }
    catch(Exception ex)
    {
      // a missing image or unknown color is simply not drawn
    }
  }


  public void draw(Graphics2D g2d, int dir, int refX, int refY)
  {
    draw(g2d, dir, refX, refY, getColor());
  }


  public int getColor()
  {
    // This overwrites status, so it stays ON even after dummy mode ends.
    if (parent.dummyMode)
      status = ON;
    if (status == OFF)
      return OFF;
    else if (status == ON)
      return color;
    else // FLASH
    {
      int rc;
      if (on)
      {
        rc = color;
        on = false;
      }
      else
      {
        // Returns OFFLED (0, the same as OFF) for the dark half of the flash.
        rc = OFFLED;
        on = true;
      }
      return rc;
    }
  }


  private void jbInit()
  {
    GreenLedImage = parent.getImageIcon("ledGreen");
    RedLedImage = parent.getImageIcon("ledRed");
    AmberLedImage = parent.getImageIcon("ledAmber");
    YellowLedImage = parent.getImageIcon("ledYellow");
    OffLedImage = parent.getImageIcon("ledOff");
  }


  public void recalPos(int w, int h)
  {
    // Each index holds (x,y) within a w by h area turned by a further quarter turn. With w 40, h
    // 20, x 5 and y 3, the points are (5,3), (17,5), (35,17) and (3,35).
    paintX[0] = x;
    paintY[0] = y;
    paintX[1] = h - y;
    paintY[1] = x;
    paintX[2] = w - x;
    paintY[2] = h - y;
    paintX[3] = y;
    paintY[3] = w - x;
  }


  public void setDevice(SAFTEDevice dev)
  {
    device = dev;
  }


  public String toString()
  {
    // type indexes SAFTESTRING directly, so an out-of-range type throws.
    return SAFTECode.SAFTESTRING[type];
  }
}
