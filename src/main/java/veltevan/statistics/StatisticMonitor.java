/*
 * Draws a scrolling line graph of one sampled value in a fixed 300 by 150 panel, and writes each
 * sample as text to a label the owner supplies. StatisticMonitor only wraps a Surface. Callers
 * push a sample through surf.setCounterCurrentValue, which clamps it, updates the label and marks
 * the surface paintable, and then ask for a repaint. While paintable, each paint moves the grid
 * two pixels left and, once the history array fits the current width, records the sample in it at
 * one point per two pixels of graph width. So a paint, not the arrival of a value, is what moves
 * the graph forward.
 */
package veltevan.statistics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing a scrolling line graph of a counter value.
 * The current value is also written to the given label.
 */
public class StatisticMonitor extends JPanel {
    /**
     * Callers reach the surface through this field to push samples and request repaints; the
     * constructor creates it once.
     */
    public Surface surf;
    boolean doControls;
    /**
     * Surface.setCounterCurrentValue writes each clamped sample into this label; the constructor
     * replaces this default with the caller's label.
     */
    JLabel   value = new JLabel("");

    public StatisticMonitor(JLabel value,float max) {
        this.value = value;
        setLayout(new BorderLayout());
        add(surf = new Surface(this));
        // max becomes the top of the graph's scale, so a sample equal to it plots at the top edge
        // of the box.
        surf.setCounterMaximumValue(max);

        Font usedFont = new Font("serif",Font.PLAIN,10);


        try  {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {

    }



    /**
     * Double-buffered drawing surface for the graph.
     */
    public static class Surface extends JPanel
    {
        /**
         * Off-screen image and its graphics: paint draws into big and then copies bimg to the
         * screen in one step; both are rebuilt when the panel size differs from w and h.
         */
        private BufferedImage bimg;
        private Graphics2D big;
        private Rectangle graphOutlineRect;
        private Rectangle2D mfRect;
        private Rectangle2D muRect;
        private Line2D graphLine;
        private Color graphColor;
        private Color mfColor;
        private Font font;
        private final StatisticMonitor monitor;
        /**
         * Holds counterMax minus the last clamped sample, not the sample itself; paint turns it
         * back into a percentage of counterMax.
         */
        private float   counterCurrent;

        private float   counterMax;
        private boolean paintable;

        private String  usedStr;

        /**
         * h and w are the size the buffer was built for; both start at 0, so the first paint at
         * any other size builds the buffer.
         */
        private int h;
        /**
         * Sample history as percentages of counterMax (0 to 100), oldest first; -1 marks a slot
         * that has been opened but not yet filled.
         */
        private int[]   pts;
        /**
         * Index of the newest sample in pts.
         */
        private int ptNum;
        private int w;
        /**
         * Offset of the first vertical grid line from graphX; reducing it by 2 on each scrolling
         * paint moves the grid left with the curve.
         */
        private int     columnInc;
        public long sleepAmount;

        /**
         * Grid spacing in pixels, for both the horizontal and the vertical lines.
         */
        int width = 10;
        public Surface(StatisticMonitor monitor)
        {

            this.monitor = monitor;
            sleepAmount = 1000L;

            font = new Font("Times New Roman", Font.PLAIN, 11);

            // default counter
            counterCurrent = 0.0f;
            counterMax = 1000.0f;

            graphOutlineRect = new Rectangle();
            mfRect = new Rectangle2D.Float();
            muRect = new Rectangle2D.Float();
            graphLine = new Line2D.Float();
            graphColor = new Color(46, 139, 87);
            mfColor = new Color(0x006400);
            paintable = false;
            setBackground(Color.black);
            getSize();
        }

        /**
         * Returns the stored inverted value, truncated, which is counterMax minus the last sample:
         * with max 20 and sample 5 it returns 15.
         */
        public int getCounterCurrentValue()
        {
            return (int)counterCurrent;
        }

        public int getCounterMaximumValue()
        {
            return (int)counterMax;
        }

        /**
         * Minimum, preferred and maximum sizes are all 300 by 150, so layouts can neither stretch
         * nor shrink the graph.
         */
        public Dimension getMaximumSize()
        {
            return getPreferredSize();
        }

        public Dimension getMinimumSize()
        {
            return getPreferredSize();
        }

        public Dimension getPreferredSize()
        {
            return new Dimension(300, 150);
        }


        public void paint(Graphics g)
        {
            Dimension d = getSize();
            // Comparing against the saved size rebuilds the buffer only on a real resize; ordinary
            // repaints reuse it.
            if(d.width != w || d.height != h)
            {
                w = d.width;
                h = d.height;
                bimg = (BufferedImage)createImage(w, h);
                big = bimg.createGraphics();
                big.setFont(font);
            }
            // big stays null until a buffer has been created, so nothing is drawn before that.
            if(big == null)
                return;
            big.setBackground(getBackground());
            big.clearRect(0, 0, w, h);
            if(counterCurrent < 0.0f)
                counterCurrent = 0.0f;
            big.setColor(graphColor);
            //*****border*************************************************************************
            int graphX = 5;
            int graphY = 5;
            // Leaves a 5-pixel margin on every side; at 300 by 150 the graph box is 290 by 140.
            int graphW = w - graphX - 5;
            int graphH = h - graphY - 5;
            graphOutlineRect.setRect(graphX, graphY, graphW, graphH);
            big.draw(graphOutlineRect);
            //*****end border*********************************************************************
            //*****draw the horizontal lines******************************************************
            for(int j = graphH + graphY; j > graphY; j -= this.width)
            {
                // Lines are placed upward from the bottom edge every width pixels, so the grid
                // stays tied to the bottom when the height changes.
                graphLine.setLine(graphX, j, graphX + graphW, j);
                big.draw(graphLine);
            }
            //*****end draw the horizontal lines**************************************************
            //*****draw the vertical lines********************************************************
            if(columnInc <= 0)
                columnInc = this.width;
            if(paintable)
                columnInc -= 2;
            for(int j = graphX + columnInc; j < graphW + graphX; j += this.width)
            {
                graphLine.setLine(j, graphY, j, graphY + graphH);
                big.draw(graphLine);
            }
            //*****end draw the vertical lines****************************************************
            //***draw the point - drawing part****************************************************
            int shift = graphW - (graphW / 2) * 2;
            int ptsLength = 1 + graphW / 2; // 1 point for each 2 pixels...
            // The first paint only creates the history with one empty slot and draws no curve.
            if(pts == null)
            {
                pts = new int[ptsLength];
                ptNum = 0;
                pts[ptNum] = -1;
            }
            else
                if(pts.length == ptsLength)
                {
                    big.setColor(Color.yellow);
                    if(paintable)
                    {
                        // When the history is full, every sample moves one slot left, dropping the
                        // oldest, and the last slot is reused; otherwise a new empty slot opens at
                        // the end.
                        if(ptNum + 1 == pts.length)
                        {
                            for(int j = 1; j <= ptNum; j++)
                                pts[j - 1] = pts[j];

                        }
                        else
                            pts[++ptNum] = -1;
                    }
                    // A fresh sample or an empty slot takes the current value: with max 20 and
                    // sample 5, counterCurrent is 15 and the point is 100 - 1500/20 = 25 percent.
                    if(paintable || pts[ptNum] == -1)
                        pts[ptNum] = (int)(100F - (counterCurrent * 100F) / counterMax);
                    // The start is chosen so that after the 2-pixel steps the newest point, k
                    // equal to ptNum, lands at graphX + graphW - shift, the right edge.
                    int j = (graphX + graphW - ptNum * 2) - shift;
                    for(int k = 0; k <= ptNum; k++)
                    {
                        if(k > 1)
                        {
                            // Maps a percentage to y with 100 at the top of the box and 0 at the
                            // bottom: with graphY 5 and graphH 140, 25 percent gives 5 +
                            // 140*75/100 = 110.
                            int p1 = graphY + graphH * (100 - pts[k]) / 100;
                            int p2 = graphY + graphH * (100 - pts[k - 1]) / 100;
                            // Equal neighbours are drawn as a 2-by-1 block instead of a flat line.
                            if(pts[k] != pts[k - 1])
                                big.drawLine(j - 2, p2, j, p1);
                            else
                                big.fillRect(j, p1, 2, 1);
                        }
                        j += 2;
                    }
                }
                else
                {
                    // After a resize the history is refitted to the new slot count and nothing is
                    // plotted this time; the next paint draws it. If the new array has room, all
                    // samples are copied; otherwise only the newest ptsLength samples, ending at
                    // ptNum, are kept.
                    int tmp[] = null;
                    if(ptNum < ptsLength)
                    {
                        tmp = new int[ptNum + 1];
                        System.arraycopy(pts, 0, tmp, 0, tmp.length);
                    }
                    else
                    {
                        tmp = new int[ptsLength];
                        System.arraycopy(pts, ptNum + 1 - tmp.length, tmp, 0, tmp.length);
                        ptNum = tmp.length - 1;
                    }
                    pts = new int[ptsLength];
                    System.arraycopy(tmp, 0, pts, 0, tmp.length);
                }
            //***end draw point data value************************************************************
            //***Paint to the image******************************************************************
            g.drawImage(bimg, 0, 0, this);
        }

        public void setCounterCurrentValue(float current)
        {
            // Clamps to 0..counterMax: with max 20, a reading of 35 is shown and plotted as 20.0.
            if(counterMax < current)
                current = counterMax;
            if(current < 0.0F)
                current = 0.0F;
            monitor.value.setText(String.valueOf(current));
            // Stored inverted; paint and getCounterCurrentValue both work from this form.
            this.counterCurrent =  counterMax -current;
            // Once set, every later paint scrolls and records a sample until setPaintable(false)
            // is called.
            paintable = true;
        }

        public void setCounterMaximumValue(float max)
        {
            this.counterMax = max;
        }

        /**
         * false freezes the graph: paints still redraw it but no longer scroll it or add points.
         */
        public void setPaintable(boolean paintable)
        {
            this.paintable = paintable;
        }
    }
}
