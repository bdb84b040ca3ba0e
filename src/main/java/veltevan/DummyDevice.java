/*
 * Holds the model that a device window draws from: maps of logical drives, physical drives,
 * scheduled tasks and host channels, plus Swing list and table models, controller parameters, a
 * statistics pool and a job pool. One constructor fills it with a fixed demo layout. The other
 * copies channels, disks, logical drives and media-scan schedules from a real Device. In both,
 * drives are added before logical drives are built, and colorDrives runs after both because it
 * pairs drives with the entries of LDs. As an Observer it appends incoming event lists and passes
 * them on to registered LdInfoPane listeners.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.PhysicalDrive;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.table.DefaultTableModel;

import veltevan.job.JobPool;

// The model behind a device window: demo content, or the records of a real Device.
public class DummyDevice implements Observer {
  public MainFrame mainFrame;
  public Device realDevice;
  /**
   * getLd looks entries up by upper-case hex id.
   */
  public Map LDs = new TreeMap();
  /**
   * Keyed by driveKey; for example, channel 1, id 2, lun 0 gives "1-2-0". Values iterate in string
   * order of these keys, which driveList relies on.
   */
  public Map drives = new TreeMap();
  /**
   * Keyed by the counter string that addTask assigns.
   */
  public Map tasks = new TreeMap();
  /**
   * Holds host channels only, keyed by physical channel number.
   */
  public Map HCs = new TreeMap();
  public DefaultListModel lstmodChannelList = new DefaultListModel();
  public DefaultListModel lstmodfibreChannelList = new DefaultListModel();
  public DefaultListModel lstmodLdAll = new DefaultListModel();
  public DefaultListModel lstmodLdFreeForLv = new DefaultListModel();
  public DefaultListModel lstmodLdLvAll = new DefaultListModel();
  public DefaultTableModel tabmodLds = new DefaultTableModel(
      new Object[] {"", "ID", "RAID", "Size(MB)", "Status", "Name", "ID"}, 0);
  /**
   * Column 0 holds check boxes and is the only editable column.
   */
  public DefaultTableModel tmodStatistics = new DefaultTableModel() {
    public Class getColumnClass(int c) {
      return c == 0 ? Boolean.class : Object.class;
    }
    public boolean isCellEditable(int r, int c) {
      return c == 0;
    }
  };
  public Vector tmodStatisticsColumn = new Vector();
  public DummyParameter ctlrParameter;
  public DummyStatisticsPool statPool;
  public JobPool JobPool;
  public String[] SyncTxClockValueListScsi = {"20", "40", "80", "160"};
  public String[] SyncTxClockValueListATA = {"33", "66", "100", "133"};
  public int[] SyncTxClockValueListFibre = {0x00, 0x20, 0x10};
  /**
   * Colours go to logical drives in LDs order and wrap after five.
   */
  static final Color[] LD_COLORS = {new Color(0x3c, 0x8c, 0xdc), new Color(0x46, 0xb4, 0x46),
      new Color(0xdc, 0x96, 0x28), new Color(0xb4, 0x50, 0xb4), new Color(0x28, 0xb4, 0xb4)};
  List events = new ArrayList();
  ArrayList evtListeners = new ArrayList();
  /**
   * Only counts up, so a removed task's key is never handed out again.
   */
  int taskCount = 0;

  // Demo content.
  public DummyDevice(MainFrame mainFrame) throws Exception {
    this.mainFrame = mainFrame;
    initStatColumns();
    // Only host channels go into HCs. Drive channels are built with this device but are not stored
    // here.
    addHostChannel(new DummyChannel(0, 0, DummyChannel.MODE_HOST, new int[] {0}, new int[] {1},
        DummyChannel.TYPE_SCSI, DummyChannel.TERMINATION_ENABLE, 0x0a, DummyChannel.WIDTH_WIDE, this));
    new DummyChannel(1, 1, DummyChannel.MODE_DRIVE, new int[] {7}, new int[] {6},
        DummyChannel.TYPE_SCSI, DummyChannel.TERMINATION_ENABLE, 0x09, DummyChannel.WIDTH_WIDE, this);
    addHostChannel(new DummyChannel(2, 2, DummyChannel.MODE_HOST, new int[] {112}, new int[] {113},
        DummyChannel.TYPE_FIBRE, DummyChannel.TERMINATION_NONE, 0x10, 0, "20:00:00:D0:23:00:00:01", "21:00:00:D0:23:00:00:01", this));
    new DummyChannel(3, 3, DummyChannel.MODE_DRIVE, new int[] {14}, new int[] {15},
        DummyChannel.TYPE_SATA, DummyChannel.TERMINATION_NONE, 0x15, DummyChannel.WIDTH_SATA, this);
    // Indices 0 to 3 go on channel 1 and indices 4 to 7 on channel 3, each with ids 0 to 3. The
    // first six drives have a size of 34732 and the last two 70007.
    for (int i = 0; i < 8; i++)
      addDrive(new DummyDrive(i < 4 ? 1 : 3, i % 4, 0, i < 6 ? 34732 : 70007, this));
    // Takes key-order positions 0 to 2 ("1-0-0" to "1-2-0"), and then splits its first partition
    // at 20000.
    new DummyLD(0x3F744216, 6, 34732, 30000, "Demo RAID 5", 0,
        driveList(0, 3), 0, 2, 0, 0, this).splitPartition(0, 20000);
    // Positions 3 and 4 are "1-3-0" and "3-0-0".
    new DummyLD(0x1A2B3C4D, 3, 34732, 34732, "Demo RAID 1", 1, driveList(3, 5), this);
    ((DummyDrive) driveList(5, 6).get(0)).status = 3;
    colorDrives();
    ctlrParameter = new DummyParameter();
    // Refers to the first demo logical drive by its id.
    addTask(new DummyScheduleMediaScan(mainFrame, 0, 1, 0x11, new int[] {0x3F744216}));
    statPool = new DummyStatisticsPool();
    JobPool = new JobPool();
  }

  // Built from the records the real device loaded in initDevice().
  public DummyDevice(MainFrame mainFrame, Device realDevice) throws Exception {
    this.mainFrame = mainFrame;
    this.realDevice = realDevice;
    initStatColumns();
    Iterator i = realDevice.dataManager.getEIObjects(DataManager.CHANNELS).iterator();
    while (i.hasNext()) {
      DummyChannel ch = new DummyChannel((Channel) i.next(), this);
      // Non-host channels are built but not kept in HCs.
      if (ch.isHostChannel())
        addHostChannel(ch);
    }
    for (i = realDevice.dataManager.getEIObjects(DataManager.DISKS).iterator(); i.hasNext(); )
      addDrive(new DummyDrive((PhysicalDrive) i.next(), this));
    for (i = realDevice.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES).iterator(); i.hasNext(); )
      new DummyLD((LogicalDrive) i.next(), this);
    colorDrives();
    for (i = realDevice.getMediaScanSchedules().iterator(); i.hasNext(); )
      addTask(new DummyScheduleMediaScan(mainFrame, (MediaScanScheduleDescriptor) i.next()));
    ctlrParameter = new DummyParameter(realDevice);
    statPool = new DummyStatisticsPool();
    JobPool = new JobPool();
  }

  /**
   * The first column has no heading, and the name, value and graph headings come from the main
   * frame's language text.
   */
  void initStatColumns() {
    tmodStatisticsColumn.add("");
    tmodStatisticsColumn.add(mainFrame.getProperty("statisticsColName"));
    tmodStatisticsColumn.add(mainFrame.getProperty("statisticsColValue"));
    tmodStatisticsColumn.add(mainFrame.getProperty("statisticsColGraph"));
  }

  void addHostChannel(DummyChannel ch) {
    HCs.put(new Integer(ch.getChannelPhysicalNum()), ch);
  }

  static String driveKey(int ch, int id, int lun) {
    return ch + "-" + id + "-" + lun;
  }

  void addDrive(DummyDrive d) {
    drives.put(driveKey(d.channel, d.id, d.lun), d);
  }

  /**
   * Covers positions from (inclusive) to to (exclusive) in key order. The result is a view of a
   * fresh copy, so later changes to drives do not show in it.
   */
  List driveList(int from, int to) {
    return new ArrayList(drives.values()).subList(from, to);
  }

  void addTask(DummyScheduleMediaScan scan) {
    String key = Integer.toString(taskCount++);
    tasks.put(key, new DummyScheduleDescriptor(this, key, scan));
  }

  // Each logical drive's members (and local spares) share one colour; demo drives take their
  // status from their logical drive.
  void colorDrives() throws Exception {
    // n counts logical drives and picks LD_COLORS[n % 5], so the sixth logical drive takes the
    // first colour again.
    int n = 0;
    for (Iterator i = LDs.values().iterator(); i.hasNext(); n++) {
      DummyLD ld = (DummyLD) i.next();
      for (Iterator d = drives.values().iterator(); d.hasNext(); ) {
        DummyDrive drv = (DummyDrive) d.next();
        if (drv.logicalDriveID == ld.getId())
          drv.color = LD_COLORS[n % LD_COLORS.length];
        // In demo mode every drive is updated on each logical drive pass. With no logical drives,
        // no drive is updated.
        if (realDevice == null)
          drv.update();
      }
    }
  }

  public DummyDrive getDrive(int ch, int id, int lun) {
    return (DummyDrive) drives.get(driveKey(ch, id, lun));
  }

  public DummyLD getLd(int id) {
    // For example, id 0x3f744216 looks up "3F744216".
    return getLd(Integer.toHexString(id).toUpperCase());
  }

  public DummyLD getLd(String hexId) {
    return (DummyLD) LDs.get(hexId);
  }

  public int getMaxPartition() {
    return 8;
  }

  public byte[] getSupportRCC() {
    return null;
  }

  // Seconds per statistics tick.
  public float getTickPeriod() {
    return 0.1f;
  }

  public List getAllEvents() {
    return events;
  }

  public synchronized void registerListenEvent(Object o) {
    evtListeners.add(o);
  }

  // New jalterix.event.Event lists from the agent.
  public void update(Observable o, Object arg) {
    // The argument must be a List. All of it is appended to events, and then only listeners that
    // are LdInfoPane instances are told; other registered objects are skipped.
    List newEvts = (List) arg;
    events.addAll(newEvts);
    for (int i = 0; i < evtListeners.size(); i++) {
      Object l = evtListeners.get(i);
      if (l instanceof veltevan.logicalDrive.LdInfoPane)
        ((veltevan.logicalDrive.LdInfoPane) l).notify(newEvts);
    }
  }
}
