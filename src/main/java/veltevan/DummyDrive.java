package veltevan;

import jalterix.data.PhysicalDrive;

import java.awt.Color;

// One physical drive: a demo drive, or the view of a real PhysicalDrive record.
public class DummyDrive {
  public static final Color FREE_COLOR = Color.lightGray;
  DummyDevice device;
  public PhysicalDrive realDrive;
  public int channel, id, lun;
  public Color color = FREE_COLOR;
  public int diskState;
  public int logicalDriveID;
  public int logicalVolumeID;
  public long size;
  public int status = 1;

  public DummyDrive(int channel, int id, int lun, long size, DummyDevice device) {
    this.channel = channel;
    this.id = id;
    this.lun = lun;
    this.size = size;
    this.device = device;
  }

  public DummyDrive(PhysicalDrive realDrive, DummyDevice device) {
    this.realDrive = realDrive;
    this.device = device;
    mapping();
  }

  void mapping() {
    channel = realDrive.getChannel();
    id = realDrive.getId();
    lun = realDrive.getLun();
    size = realDrive.getSize();
    status = realDrive.getStatus();
    logicalDriveID = realDrive.getLogicalDriveID();
    diskState = realDrive.getDiskState();
  }

  public int getRealStatus() {
    return realDrive == null ? status : realDrive.getStatus();
  }

  // The new drive takes this drive's place in its logical drive; this one becomes free.
  public void setReplaceClone(DummyDrive newDrive) {
    newDrive.logicalDriveID = logicalDriveID;
    newDrive.logicalVolumeID = logicalVolumeID;
    newDrive.status = status == 2 ? 0 : status;
    newDrive.color = color;
    logicalDriveID = 0;
    logicalVolumeID = 0;
    status = 1;
    color = FREE_COLOR;
  }

  // Real: read the record again. Demo: follow the logical drive table.
  public void update() throws Exception {
    if (realDrive != null) {
      realDrive.refreshData();
      mapping();
    } else if (logicalDriveID != 0 && device.getLd(logicalDriveID) == null) {
      logicalDriveID = 0;
      status = 1;
      color = FREE_COLOR;
    } else if (logicalDriveID != 0 && status == 1) {
      status = 0;
    }
  }

}
