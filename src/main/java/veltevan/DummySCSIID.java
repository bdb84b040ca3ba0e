package veltevan;

// One SCSI id of a channel; ordered by id so a channel's TreeSet holds each id once.
public class DummySCSIID implements Comparable {
  DummyDevice device;
  public int logicalChannel;
  public int scsiid;

  public DummySCSIID(DummyDevice device, int logicalChannel, int scsiid) {
    this.device = device;
    this.logicalChannel = logicalChannel;
    this.scsiid = scsiid;
  }

  public int compareTo(Object o) {
    return scsiid - ((DummySCSIID) o).scsiid;
  }
}
