package veltevan;

// One entry of DummyDevice.tasks: a scheduled media scan.
public class DummyScheduleDescriptor {
  DummyDevice device;
  String key;
  DummyScheduleMediaScan scan;

  public DummyScheduleDescriptor(DummyDevice device, String key, DummyScheduleMediaScan scan) {
    this.device = device;
    this.key = key;
    this.scan = scan;
  }

  public String getIdentifierString() {
    return "MediaScan";
  }

  public Object getParameter() {
    return scan;
  }

  // With deleteOnDevice the schedule is removed from the real device first.
  public void delMe(boolean deleteOnDevice) throws Exception {
    if (deleteOnDevice && device.realDevice != null)
      device.realDevice.deleteMediaScanSchedule(scan.realScheduleDescriptor);
    device.tasks.remove(key);
  }
}
