/*
 * Runs one controller operation, chosen by type, on mainFrame.device.realDevice inside a
 * JobThread, so it stays off the event thread. Operations with a result store it in status[1], and
 * an AgentException sets status[0] through JobThread.run. A subclass's jobFinish sees both once
 * the call ends.
 */
package veltevan.job;

import jalterix.Device;

import java.io.File;

import veltevan.MainFrame;

// Runs one controller system function on the real device.
public class SystemFunctionThread extends JobThread {
  public static final int THREAD_TYPE_RESET_CONTROLLER = 1;
  public static final int THREAD_TYPE_FAIL_CONTROLLER = 2;
  public static final int THREAD_TYPE_DEASSERT_RESET_CONTROLLER = 3;
  public static final int THREAD_TYPE_DOWNLOAD_FW = 4;
  public static final int THREAD_TYPE_DOWNLOAD_FWBR = 5;
  public static final int THREAD_TYPE_DOWNLOAD_NVRAM = 6;
  public static final int THREAD_TYPE_UPLOAD_NVRAM = 7;
  public static final int THREAD_TYPE_SAVE_NVRAM = 8;
  public static final int THREAD_TYPE_RESTORE_NVRAM = 9;

  int type;
  File fw, br, nvram;

  public SystemFunctionThread(MainFrame mainFrame, int type) {
    // Without a job key, finishing removes nothing from the job pool.
    this(mainFrame, null, null, type, null, null, null, null);
  }

  /**
   * target becomes jobArgs; THREAD_TYPE_FAIL_CONTROLLER needs a Boolean in target[0], so it must
   * use this constructor or the eight-argument one.
   */
  public SystemFunctionThread(MainFrame mainFrame, int type, Object[] target) {
    this(mainFrame, null, target, type, null, null, null, null);
  }

  public SystemFunctionThread(MainFrame mainFrame, JobKeyObject jobKey, Object[] jobArgs, int type,
                              File fw, File br, Object unused, File nvram) {
    super(mainFrame, jobKey, jobArgs);
    this.type = type;
    this.fw = fw;
    this.br = br;
    this.nvram = nvram;
  }

  protected void work() throws Exception {
    // The device is read when the job runs, not when the thread is built.
    Device dev = mainFrame.device.realDevice;
    // A type with no matching case does nothing and leaves both status entries at 0.
    switch (type) {
      case THREAD_TYPE_RESET_CONTROLLER:
        dev.resetController();
        break;
      case THREAD_TYPE_FAIL_CONTROLLER:
        dev.failOverController(((Boolean) jobArgs[0]).booleanValue());
        break;
      case THREAD_TYPE_DEASSERT_RESET_CONTROLLER:
        dev.deassertResetController();
        break;
      // The firmware, boot record and NVRAM files come only from the eight-argument constructor;
      // the shorter constructors leave them null.
      case THREAD_TYPE_DOWNLOAD_FW:
        status[1] = dev.downloadFirmware(fw);
        break;
      case THREAD_TYPE_DOWNLOAD_FWBR:
        status[1] = dev.downloadFirmwareBootRecord(fw, br);
        break;
      case THREAD_TYPE_DOWNLOAD_NVRAM:
        status[1] = dev.downloadNVRAM(nvram);
        break;
      case THREAD_TYPE_UPLOAD_NVRAM:
        status[1] = dev.uploadNVRAM(nvram);
        break;
      case THREAD_TYPE_SAVE_NVRAM:
        status[1] = dev.saveNVRAM();
        break;
      case THREAD_TYPE_RESTORE_NVRAM:
        status[1] = dev.restoreNVRAM();
        break;
    }
  }
}
