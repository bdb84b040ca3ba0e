/*
 * initImage draws the whole host map once into a BufferedImage sized to the host and port counts;
 * paintComponent only copies that image. For each host it draws a box listing its ports. Beside
 * each port it draws a linked box for every LUN, across all VDS systems, whose unmask list names
 * that port. Nothing appears until initImage has run, and it must run again whenever parent.vds
 * changes.
 */
package veltevan.vds;

import jalterix.data.VdsLun;
import jalterix.vds.VdsHostFibrePort;
import jalterix.vds.VdsHostMachine;
import jalterix.vds.VdsSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

import veltevan.VdsMainFrame;

// Host SCSI Device(s) Information: each host with its fibre ports and the LUNs unmasked to each port.
public class VdsPortMapPanel extends JPanel {
    VdsMainFrame parent;
    BufferedImage image;

    public VdsPortMapPanel(VdsMainFrame parent) {
        this.parent = parent;
        setBackground(Color.white);
    }

    public void initImage() {
        // A list snapshot is taken once, and both loops use it, so the computed height and the
        // drawing agree on the same hosts.
        ArrayList hosts = new ArrayList(parent.vds.hosts);
        int h = 20;
        // The height is a 20-pixel top margin plus, per host, 50 plus 30 per port, counting a host
        // with no ports as having one. Hosts with 2 and 0 ports give 20 + 110 + 80 = 210.
        for (int i = 0; i < hosts.size(); i++)
            h += 50 + 30 * Math.max(1, ((VdsHostMachine) hosts.get(i)).getPortNumber());
        image = new BufferedImage(760, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 760, h);
        int y = 20;
        for (int i = 0; i < hosts.size(); i++) {
            VdsHostMachine host = (VdsHostMachine) hosts.get(i);
            int n = Math.max(1, host.getPortNumber());
            g.setColor(new Color(220, 230, 245));
            // The host box is 30 per port plus 20 high, which is 30 less than the row step at the
            // end of the loop, leaving a gap between hosts.
            g.fillRect(20, y, 200, 30 * n + 20);
            g.setColor(Color.black);
            g.drawRect(20, y, 200, 30 * n + 20);
            g.drawString(host.getHostName(), 30, y + 15);
            for (int j = 0; j < host.getPortNumber(); j++) {
                VdsHostFibrePort port = (VdsHostFibrePort) host.ports.get(j);
                int py = y + 35 + 30 * j;
                g.drawString("Port " + port, 30, py);
                int x = 300;
                for (int s = 0; s < parent.vds.vdss.size(); s++) {
                    VdsSystem sys = (VdsSystem) parent.vds.vdss.get(s);
                    for (int l = 0; l < sys.luns.size(); l++) {
                        VdsLun lun = (VdsLun) sys.luns.get(l);
                        // The unmask string is split on ';' and each entry is compared whole with
                        // port.toString(). A port name that is only part of an entry does not
                        // match.
                        if (!Arrays.asList(lun.getUnmaskString().split(";")).contains(port.toString()))
                            continue;
                        g.drawLine(220, py - 4, x, py - 4);
                        g.drawRect(x, py - 16, 150, 18);
                        g.drawString(sys + " / " + lun, x + 4, py - 2);
                        // Each matching LUN moves the next box 170 pixels right (150 wide plus a
                        // 20 gap). The connecting line starts at x 220, the host box's right edge.
                        x += 170;
                    }
                }
            }
            y += 50 + 30 * n;
        }
        g.dispose();
        // Setting the preferred size lets an enclosing scroll pane size itself to the image.
        setPreferredSize(new Dimension(760, h));
        revalidate();
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null)
            g.drawImage(image, 0, 0, this);
    }
}
