/*
 * Mirrors one logical drive for the UI. It either wraps an existing jalterix LogicalDrive or
 * creates a new one from chosen member drives, and keeps local copies of its RAID level, size,
 * partitions, host mappings and status bits. Outside the mainFrame's dummy mode, most changes
 * first call realLD or device.realDevice and only then update local fields. mergePartition and
 * splitPartition instead change the list first and restore it if the hardware call fails, and in
 * dummy mode only local fields change. Methods that change partitions, mappings, the name or LV
 * membership call initModels, which pushes this drive into the device's list models and its LD
 * table row. The LogicalDrive constructor and update rebuild the fields through mapping, which
 * takes member drives from device.drives, so those drives must already be registered there.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DummyLD {

    /**
     * Creates a drive with no spares and with stripe index, init option and write policy all 0, by
     * way of newDummyLD.
     */
    public DummyLD(int logicalDriveId, int RaidLev, int totalSize, long usedSize, String logicalDriveName, int controller, List associatedPDs, DummyDevice device)
            throws Exception {
        newDummyLD(logicalDriveId, RaidLev, totalSize, usedSize, logicalDriveName,
          controller, associatedPDs, 0, 0, 0, 0, device);
    }

    public DummyLD(int logicalDriveId, int RaidLev, int totalSize, long usedSize, String logicalDriveName, int controller, List associatedPDs, int spareDriveCount, int stripeSizeIndex, int initOption, int writePolicy, DummyDevice device)
            throws Exception {
        newDummyLD(logicalDriveId, RaidLev, totalSize, usedSize, logicalDriveName,
          controller, associatedPDs, spareDriveCount, stripeSizeIndex, initOption, writePolicy, device);
    }

    /**
     * Wraps a drive that already exists on the controller: mapping copies its fields and collects
     * member drives, and the drive is registered in device.LDs under its uppercase hex id only
     * outside dummy mode.
     */
    public DummyLD(LogicalDrive realLD, DummyDevice dummy) {
        // device and realLD must be set before mapping runs, because mapping reads both.
        this.device = dummy;
        this.realLD = realLD;
        mapping();
        initModels();
        if(!dummy.mainFrame.dummyMode){
      device.LDs.put(Integer.toHexString(id).toUpperCase(), this);
    }
    }

    /**
     * Outside dummy mode the real drive is grown first, so if AddDisks throws, the local member
     * list and sizes stay unchanged.
     */
    public void addDisk(ArrayList DiskToBeAdded) throws AgentException, EIException {
        if(!device.mainFrame.dummyMode){
      ArrayList listRealLDDrives = new ArrayList();
      Iterator i = DiskToBeAdded.iterator();
      while (i.hasNext()) {
        DummyDrive myDummyDrive = (DummyDrive) i.next();
                listRealLDDrives.add(myDummyDrive.realDrive);
      }
      realLD.AddDisks(listRealLDDrives);
      // Bit 0x4 of state is what getStatusString and isAddDrive report as adding drives.
      setState(state | 0x4);
    }
        Iterator i = DiskToBeAdded.iterator();
        while (i.hasNext()) {
            DummyDrive disk = (DummyDrive) i.next();
            disk.logicalDriveID = id;
            drives.add(disk);
            // Keeps smallestDisk on the smallest member so that getUsedSize stays based on it;
            // this expects smallestDisk to have been set when the drive was built.
            if (smallestDisk.size > disk.size) {
                smallestDisk = disk;
            }
        }
      // The new size uses the enlarged member list with the unchanged per-drive usedSize. For
      // example, RAID 5 going from 3 to 4 drives at 100 per drive moves from 200 to 300, and a 100
      // partition is appended.
      long size = calcLdSizefromDriveUsedSize(raidLv, usedSize);
      addPartition(size - ldSize);
      // In an LV the first two partitions are merged at index 0. For example, [100] becomes
      // [100,50] after the append and then [150].
      if (logicalVolumeId != 0) {
          int idx = 1;
          int newSize = ((Long) partition.get(idx)).intValue() +
            ((Long) partition.get(idx - 1)).intValue();
          addPartition(idx - 1, newSize);
          delPartition(idx);
          delPartition(idx);
      }
      ldSize=size;
        initModels();
    }

    /**
     * Inserts at idx and shifts later partitions up by one, then refreshes the UI models.
     */
    public void addPartition(int idx, long newsize) {
      partition.add(idx, new Long(newsize));
      initModels();
    }

    public void addPartition(long newsize) {
      int idx = partition.size();
      addPartition(idx, newsize);
    }

    /**
     * Outside dummy mode the real drive receives the spares first; a failure there leaves local
     * state unchanged.
     */
    public void addSpareDisk(ArrayList DiskToBeAdded) throws AgentException, EIException {
        if(!device.mainFrame.dummyMode){
      ArrayList listRealDrives = new ArrayList();
      Iterator i = DiskToBeAdded.iterator();
      while (i.hasNext()) {
        DummyDrive Disk = (DummyDrive) i.next();
                listRealDrives.add(Disk.realDrive);
      }
      realLD.AddSpareDisks(listRealDrives);
    }

        //update own drive list
        Iterator i = DiskToBeAdded.iterator();
        while (i.hasNext()) {
            // spareCount feeds calcLdSizefromDriveUsedSize for RAID 1, 3 and 5, but ldSize is not
            // recomputed here.
            spareCount++;
            DummyDrive disk = (DummyDrive) i.next();
            // Spares take the color of the first member drive, so at least one member must already
            // exist.
            disk.color = ((DummyDrive) drives.get(0)).color;
            // Status 3 marks a spare; hasLocalSpareDrive and the rebuild check in canDoOp look for
            // it.
            disk.status = 3;
            disk.logicalDriveID = id;
            drives.add(disk);
            if (smallestDisk.size > disk.size) {
                smallestDisk = disk;
            }
        }
        initModels();
    }

    /**
     * Turns a per-drive size into a logical drive size according to the RAID code, using the
     * current member list including spares. Codes 0, 5 and any unknown code give 0.
     */
    private long calcLdSizefromDriveUsedSize(int RaidLv, long sizemb) {
        long ret = 0;
        switch (RaidLv) {
      // NRAID adds up each member's full size and ignores sizemb.
      case 1: //NRAID, use sum
        DummyDrive d;
        for (int i = 0; i < drives.size(); i++) {
          d = (DummyDrive) drives.get(i);
          ret += d.size;
        }
        break;
      case 4: //RAID 3
      case 6: //RAID 5
          // One drive's worth goes to parity, and spares are excluded. For example, 5 drives with
          // 1 spare at 200 give (5-2)*200 = 600.
          ret = (drives.size() - (1 + spareCount)) * sizemb;
        break;
      case 2:
        // RAID 0 multiplies by every member, with spares not subtracted.
        ret = sizemb * (drives.size());
        break;
      case 3:
          // Mirrored pairs, using integer division. For example, 5 drives with 1 spare at 500 give
          // (4/2)*500 = 1000; 4 drives with 1 spare give 3/2 = 1 pair.
          ret = sizemb * ((drives.size() - spareCount) / 2);
        break;
      default:
          break;
      }
      return ret;
      }

    /**
     * Rebuild, parity and scan can always be aborted, add never can, and an unknown op gives
     * false.
     */
    public boolean canAbortOp(String op) {
        if (op.equalsIgnoreCase("rebuild")) {
            return true;
      }else if (op.equalsIgnoreCase("add")) {
          return false;
      }else if (op.equalsIgnoreCase("parity")) {
        return true;
      }else if (op.equalsIgnoreCase("expand")) {
          // An expand can be aborted only while state bit 2 is set and the real drive's current
          // size still differs from its target size.
          if ((state & 2)==2
                  && ( realLD.getLogicalDriveSize()!= realLD.getSizeToBeSize() )) {
            return true;
      }else {
        return false;
      }
      }else if (op.equalsIgnoreCase("scan")){
          return true;
      }else if (op.equalsIgnoreCase("create")){
          // Creation can be aborted only while status is 2, which getStatusString reports as
          // offline init.
          if(status==2){
            return true;
    }else{
              return false;
            }
      }
      return false;
    }

    /**
     * Answers whether the UI may start op on this drive. Most ops end in
     * device.mainFrame.desk.chkLdOp.notPermit, which can veto what the local checks allow.
     */
    public boolean canDoOp(String op) {
        if (op.equalsIgnoreCase("rebuild")) {
            // When isGood and isRebuild do not both hold, rebuild is reported as allowed without
            // further checks.
            if (isGood() && isRebuild()) {
                boolean has=false;
                Iterator i = drives.iterator();
                while (i.hasNext()) {
                    DummyDrive disk = (DummyDrive) i.next();
                    // A member with status 2 counts as a usable source only if a refresh turns it
                    // into 1 or 3; a failed refresh means it is not counted.
                    if (disk.status == 2) {
                        try {
                            disk.update();
                            if(disk.status==1||disk.status==3){
                                has=true;
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
                if(!has){
                    // Otherwise any device drive with spare status 3 counts if it belongs to this
                    // drive or to none (logicalDriveID 0).
                    i = device.drives.values().iterator();
                    while (i.hasNext()) {
                        DummyDrive disk = (DummyDrive) i.next();
                        if (disk.status == 3 &&(disk.logicalDriveID==id||disk.logicalDriveID==0)) {
                            has = true;
                        }
                    }
                }
                if(has){
                    if(  (device.mainFrame.desk.chkLdOp.notPermit("rebuild", this))==true ){
                        return false;
                    }
                }
                return has;
            }
            return true;
        } else if (op.equalsIgnoreCase("add")) {
            // getPartition creates a single full-size partition when the list is empty, so the
            // count here is at least 1.
            if (getPartition().size() < device.getMaxPartition()) {
                return !(device.mainFrame.desk.chkLdOp.notPermit("add", this));
      }else {
        return false;
      }
      }else if (op.equalsIgnoreCase("parity")) {
          return !(device.mainFrame.desk.chkLdOp.notPermit("parity", this));
    }else if (op.equalsIgnoreCase("expand")) {
        boolean can = true;
        // Expansion is refused if any member drive reads real status 17 or 19 after a refresh. A
        // member whose refresh throws is skipped.
        Iterator i = device.drives.values().iterator();
        while (i.hasNext()) {
            DummyDrive drv = (DummyDrive) i.next();
            if (drv.logicalDriveID != id) {
                continue;
            }
          try {
              drv.update();
              if((drv.getRealStatus()==17)||
                 (drv.getRealStatus()==19)
                ) {
                  can = false;
                  break;
              }
            } catch (Exception ex) {
        }
      }
        if (can) {
            return !(device.mainFrame.desk.chkLdOp.notPermit("expand", this));
    }else {
        return can;
      }
      } else if (op.equalsIgnoreCase("scan")) {
          return !(device.mainFrame.desk.chkLdOp.notPermit("scan", this));
      } else if (op.equalsIgnoreCase("spare")) {
          return !(device.mainFrame.desk.chkLdOp.notPermit("spare", this));
      } else if (op.equalsIgnoreCase("shutdown")) {
          // Shutdown is refused when already offline (bit 0x80), when empty, when part of an LV,
          // or while expanding.
          if ((getStatus() & 0x80) == 0x80) {
            return false;
        } else if(getSize()<=0){
            return false;
        } else if(logicalVolumeId!=0) {
          return false;
      } else {
          //not shutdown for expanding.
          if (isExpand()) {
            return false;
        } else {
              return true;
      }
      }
    }else if(op.equalsIgnoreCase("partition")){
      // Repartitioning needs a status code below 4, no host mappings, a RAID level other than
      // single drive, and no LV membership.
      if(getStatus()<4 && getMapCount()==0 && getRaidLv()>0 && logicalVolumeId==0){
          return true;
      }else{
          return false;
        }
    }else if(op.equalsIgnoreCase("delete")){
      // Deletion is refused for an empty drive marked usable, and for one that is expanding.
      if(getSize()<=0&&canUse){
              return false;
        }
      else{
          if(isExpand()){
              return false;
            }
          else{
              return true;
          }
        }
    }
    return false;
    }

    /**
     * Removes at most one entry, the first that matches. A negative partition matches any
     * partition on that channel, target and lun.
     */
    public void delMap(int partition, int channel, int target, int lun) {
        int[] mapArray;
        for (int i = 0; i < partitionMapped.size(); i++) {
            mapArray = (int[]) partitionMapped.get(i);
            if (partition >= 0) {
                if ((mapArray[0] == partition) &&
                        (mapArray[1] == channel) &&
                        (mapArray[2] == target) &&
                        (mapArray[3] == lun)) {
                    partitionMapped.remove(i);
                    break;
                }
            } else {
                if ((mapArray[1] == channel) &&
                        (mapArray[2] == target) &&
                        (mapArray[3] == lun)) {
                    partitionMapped.remove(i);
                    break;
                }
            }
        }
        initModels();
    }

    /**
     * Returns a message when the drive is in an LV or mapped. With NotConditional false it only
     * performs that check and returns "" without changing anything.
     */
    public String delMe(boolean NotConditional) {
        if (logicalVolumeId != 0) {
            return "LD(" + getIdString() + ") is a member of LV(" + logicalVolumeId + "), so it cannot be deleted.";
      }else  if(getMapCount()>0){
          return "LD("+getIdString()+") has been mapped, so it cannot be deleted.";
      }
        if (NotConditional) {
            if(!device.mainFrame.dummyMode){
          try {
                    // If the real delete or the task scan throws, the exception text is returned
                    // and no local cleanup happens.
                    device.realDevice.deleteLogicalDrive(realLD);
                    // Works on a copy of the task values, so deleting a task does not iterate
                    // device.tasks directly; a failure on one task is printed and the loop goes
                    // on.
                    ArrayList lst = new ArrayList(device.tasks.values());
                    for (int i = lst.size() - 1; i >= 0; i--) {
                        try {
                            DummyScheduleDescriptor t = (DummyScheduleDescriptor) lst.get(i);
                            if (t.getIdentifierString().equals("MediaScan")) {
                                DummyScheduleMediaScan mediaScan = (DummyScheduleMediaScan) t.getParameter();
                                if (mediaScan.getLdId() == getId()) {
                                    t.delMe(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
                    return e.toString();
          }
          }
            // Uses the same uppercase hex key under which the constructors registered the drive.
            device.LDs.remove(Integer.toHexString(getId()).toUpperCase());
            DummyDrive disk;
            for (int i = 0; i < drives.size(); i++) {
                disk = (DummyDrive) drives.get(i);
                try {
                    // Refreshes each former member so that it picks up its freed state; a failure
                    // is printed and the loop continues.
                    disk.update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            device.lstmodLdAll.removeElement(this);
            device.lstmodLdFreeForLv.removeElement(this);
            device.lstmodLdLvAll.removeElement(this);
            String id;
            // The table row is found by the hex id in column 1, the layout written by initModels.
            for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
                id = (String) device.tabmodLds.getValueAt(i, 1);
                if (id.equals(getIdString())) {
                    device.tabmodLds.removeRow(i);
                    device.tabmodLds.fireTableDataChanged();
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * An index at or beyond the end is ignored, but the models are still refreshed.
     */
    public void delPartition(int idx) {
        if (idx < partition.size()) {
            partition.remove(idx);
      }
        initModels();
    }

    /**
     * Two drives are equal when their hex id strings match. initModels relies on this for its
     * contains checks on the list models.
     */
    public boolean equals(Object o) {
        if (o instanceof DummyLD) {
            if (((DummyLD) o).getIdString().equals(getIdString())) {
                return true;
        }
        return false;
      }
      return false;
    }

    /**
     * Unlike delMe, this skips the LV and mapping checks and the real delete call. It drops realLD
     * from the data manager's logical drive list and frees each member directly (logicalDriveID 0,
     * status 1), so realLD must not be null.
     */
    public void forceDelMe() {
      DummyDrive disk;
      ArrayList lst;
      device.LDs.remove(Integer.toHexString(getId()).toUpperCase());
      this.realLD.device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES).remove(this.realLD);
      for (int i = 0; i < drives.size(); i++) {
        disk = (DummyDrive) drives.get(i);
        disk.logicalDriveID=0;
        disk.status=1;
      }
      lst = new ArrayList(device.tasks.values());
      for (int i = lst.size() - 1; i >= 0; i--) {
        try {
          DummyScheduleDescriptor t=(DummyScheduleDescriptor)lst.get(i);
          if(t.getIdentifierString().equals("MediaScan")){
            DummyScheduleMediaScan mediaScan=(DummyScheduleMediaScan)t.getParameter();
            if(mediaScan.getLdId()==getId()){
                 t.delMe(true);
          }
        }
        }catch(Exception e){
            e.printStackTrace();
      }
    }
      device.lstmodLdAll.removeElement(this);
      device.lstmodLdFreeForLv.removeElement(this);
      device.lstmodLdLvAll.removeElement(this);
      String id;
      for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
        id = (String) device.tabmodLds.getValueAt(i, 1);
        if (id.equals(getIdString())) {
          device.tabmodLds.removeRow(i);
          device.tabmodLds.fireTableDataChanged();
          break;
    }
  }
    }

    public int getAssign() {
        return assignCtlr;
    }

    public long getExpandableSize() {
        return expandableSize;
    }

    public int getFullStatus() {
        return fullStatus;
    }

    public int getId() {
        return id;
    }

    /**
     * Uppercase hex, for example id 26 gives "1A"; device.LDs keys and table column 1 use this
     * same form.
     */
    public String getIdString() {
        return Integer.toHexString(id).toUpperCase();
    }

    public boolean getIsJbodLd() {
        return this.isJbodLd;
    }

    /**
     * Requires an exact match on all four fields, unlike delMap with a negative partition.
     */
    public boolean getIsMap(int channel, int target, int lun, int partition) {
        int[] mapArray;
        for (int i = 0; i < partitionMapped.size(); i++) {
            mapArray = (int[]) partitionMapped.get(i);
            if ((mapArray[0] == partition) &&
                    (mapArray[1] == channel) &&
                    (mapArray[2] == target) &&
                    (mapArray[3] == lun)) {
                return true;
            }
        }
        return false;
    }

    public String getJListModelKey() {
        return getIdString();
}

    public int getLocalSpareCount() {
        return spareCount;
    }

    public int getLvId() {
        return this.logicalVolumeId;
    }

    public String getLvIdString() {
        return Integer.toHexString(logicalVolumeId).toUpperCase();
}

    public int getMapCount() {
        return partitionMapped.size();
    }

    public String getName() {
        return name;
    }

    /**
     * When the list is empty, one partition spanning getSize is added. The live list is returned,
     * so callers' changes affect this drive.
     */
    public ArrayList getPartition() {
        if (partition.size() == 0) {
            partition.add(new Long(getSize()));
        }
        return partition;
    }

    public int getPolicy() {
        return writePolicy;
}

    public int getRaidLv() {
        return raidLv;
    }

    /**
     * Codes outside 0 to 6 give an empty string.
     */
    public static String getRaidLvString(int raidLv) {
        String t = "";
        switch (raidLv) {
      case 0:
          t = "Single Drive";
      break;
      case 1:
          t = "NRAID";
        break;
      case 2:
          t = "RAID 0";
        break;
      case 3:
          t = "RAID 1";
        break;
        case 4:
            t = "RAID 3";
        break;
        case 5:
            t = "RAID 4";
        break;
        case 6:
            t = "RAID 5";
        break;
      }
      return t;
    }

    public String getRaidLvString() {
        return getRaidLvString(raidLv);
    }

    public LogicalDrive getRealLogicalDrive() {
        return realLD;
    }

    public long getSize() {
      return ldSize;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Builds a list of localized labels, each ending in a comma. fullStatus's low three bits
     * select one condition (0 good, 1 rebuild, 2 offline init, 3 drive fail, 4 dead, 5 invalid, 6
     * incomplete, 7 absent), bit 0x80 adds offline, and state bits add activities.
     */
    public String getStatusString() {
        String t = "";

        // Expansion is shown when the real drive is still below its target size, fullStatus is not
        // 2 and state is exactly 2. Otherwise state bit 2 with condition 0 reads as online init.
        if(!device.mainFrame.dummyMode
                && (realLD.getLogicalDriveSize()) < (realLD.getSizeToBeSize())
                && (fullStatus!=2)
                && (state==2)){
            t += device.mainFrame.getProperty("LogicalDriveStatus_Expand") + ",";
        } else if (((fullStatus & 0x07) == 0)
                && ((state & 2) == 2)) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_OnLineInit") + ",";
        }

        // In dummy mode both online init and expand can appear, since the first branch above is
        // skipped and the else branch may still match.
        if(device.mainFrame.dummyMode && (fullStatus!=2) && (state==2)){
          t += device.mainFrame.getProperty("LogicalDriveStatus_Expand") + ",";
      }

        if (((fullStatus & 0x87) == 0) && ((state & 0x47) == 0)) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_Good") + ",";
    }

        if ((fullStatus & 0x07) == 1) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_Rebuild") + ",";
    }

        if ((fullStatus & 0x07) == 2) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_OffLineInit") + ",";
    }

        if (((fullStatus & 0x07) == 3) && ((state & 0x01) == 0)) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_DriveFail") + ",";
        }

        if ((fullStatus & 0x07) == 4) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_Dead") + ",";
    }

        if ((fullStatus & 0x07) == 5) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_Invalid") + ",";
    }

        if ((fullStatus & 0x07) == 6) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_Incomplete") + ",";
    }

        if ((fullStatus & 0x07) == 7) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_DriveAbsent") + ",";
    }

        if ((fullStatus & 0x80) == 0x80) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_OffLine") + ",";
      }

        // Example: fullStatus 0x83 with state 1 skips DriveFail and yields the OffLine and
        // DegradRebuild labels.
        if (((fullStatus & 7) == 3) && ((state & 1) == 1)) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_DegradRebuild") + ",";
    }

        if (((fullStatus & 7) == 0) && ((state & 1) == 1)) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_Parity") + ",";
    }

      if(fullStatus==0xff && state==0xff){
          t += device.mainFrame.getProperty("LogicalDriveStatus_Expand") + ",";
      }

        if ((state & 0x04) == 0x04) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_AddDrive") + ",";
        }

        if ((state & 0x40) == 0x40) {
            t += device.mainFrame.getProperty("LogicalDriveStatus_AddDrivePause") + ",";
        }

        return t;
    }

    /**
     * The part of the smallest member's size already in use. For example, 1000 with 200 expandable
     * gives 800; smallestDisk must not be null.
     */
    public long getUsedSize() {
        return smallestDisk.size - expandableSize;
    }

    public boolean hasLocalSpareDrive() {
        boolean hasLocal = false;
        DummyDrive disk;
        for (int i = 0; i < drives.size(); i++) {
            disk = (DummyDrive) drives.get(i);
            if ((disk.status == 3)) {
                hasLocal = true;
                break;
            }
        }
        return hasLocal;
    }

    /**
     * Keeps the device's UI models in step with this drive. It is always in lstmodLdAll and
     * lstmodLdLvAll, added once thanks to the contains checks.
     */
    public void initModels() {
        if (!device.lstmodLdAll.contains(this)) {
            device.lstmodLdAll.addElement(this);
        }
        if (logicalVolumeId == 0) {
            // Only a drive outside any LV, with at most one partition and no mappings, is listed
            // as free to join an LV.
            if ((partition.size() > 1) || (partitionMapped.size() > 0)) {
                device.lstmodLdFreeForLv.removeElement(this);
            } else if (!device.lstmodLdFreeForLv.contains(this)) {
                device.lstmodLdFreeForLv.addElement(this);
      }
        } else {
            device.lstmodLdFreeForLv.removeElement(this);
    }

      if (!device.lstmodLdLvAll.contains(this)) {
          device.lstmodLdLvAll.addElement(this);
    }

        String id;
        int i;
        for (i = 0; i < device.tabmodLds.getRowCount(); i++) {
            id = (String) device.tabmodLds.getValueAt(i, 1);
            if (id.equals(getIdString())) {
                device.tabmodLds.setValueAt(getRaidLvString(), i, 2);
                device.tabmodLds.setValueAt(Long.toString(getSize()), i, 3);
                device.tabmodLds.setValueAt(getStatusString(), i, 4);
                device.tabmodLds.setValueAt(getName(), i, 5);
                break;
      }
    }

        // i reaches the row count only when no row matched, because a match breaks out early. A
        // new row is then appended with columns: blank, id, RAID text, size, status, name, id.
        if (i == device.tabmodLds.getRowCount()) {
            Vector v = new Vector();
            v.addElement(""); //first column left empty
            v.addElement(getIdString());
            v.addElement(getRaidLvString());
            v.addElement(String.valueOf(getSize()));
            v.addElement(getStatusString());
            v.addElement(getName());
            v.addElement(getIdString());
            device.tabmodLds.insertRow(i, v);
        }

    }

    public boolean isAddDrive() {
        if ((state & 0x04) == 0x04) {
            return true;
          }
        return false;
    }

    /**
     * Condition codes 4 to 7 (dead, invalid, incomplete, absent) count as bad.
     */
    public boolean isBad() {
        if ((status & 7) == 4) {
            return true;
    }else  if ((status & 7) == 5) {
        return true;
      }else  if ((status & 7) == 6) {
          return true;
    }else  if ((status & 7) == 7) {
          return true;
    }
        return false;
    }

    public boolean isDataSynced() {
        return dataSynced;
    }

    /**
     * Uses the same tests as the expand label in getStatusString, but on status rather than
     * fullStatus.
     */
    public boolean isExpand() {
      if(!device.mainFrame.dummyMode){
        if(( realLD.getLogicalDriveSize()) < (realLD.getSizeToBeSize())
                && (status!=2)
                && (state==2)){
          return true;
      }
    }
      if(device.mainFrame.dummyMode && (status!=2) && (state==2)){
        return true;
      }
      if(status==0xff && state==0xff){
        return true;
    }

      return false;
    }

    /**
     * Good means condition 0 with offline clear and state bits 0x47 clear. A drive with the
     * offline bit set also passes.
     */
    private boolean isGood() {
      if (((status & 0x87) == 0) && ((state & 0x47) == 0)) {
          return true;
      }else if((status & 0x80) == 0x80){
          return true;
    }
      return false;
    }

    public boolean isInit() {
    if ((status & 7) == 2) {
        return true;
      }
      if (((status & 7) == 0)&&((state & 2)==2)) {
          return true;
    }
      return false;
    }
    /**
     * True when any member drive has bit 1 of diskState set.
     */
    public boolean isMediaScan() {
      DummyDrive d;
            Iterator i = drives.iterator();
            while (i.hasNext()) {
                d = (DummyDrive) i.next();
                if ((d.diskState & 1) == 1) {
                    return true;
        }
      }
      return false;
  }

    public boolean isOffLine() {
      return this.offLine;
    }

    public boolean isParity() {
    if (((status & 7) == 0) && ((state & 1) == 1)) {
        return true;
            }
            return false;
  }

    public boolean isRebuild() {
    if ((status & 7) == 1) {
        return true;
      }
      if (((status & 7) == 3) && ((state & 1) == 1)) {
        return true;
    }
      return false;
    }

    /**
     * Reloads every field from realLD and from device.drives. The UI models are not touched here;
     * callers run initModels afterwards.
     */
    private void mapping() {
        id = realLD.getId();
        canUse = true;
        raidLv = realLD.getRaidLevel();
        ldSize = realLD.getLogicalDriveSize();
        name = realLD.getLogicalDriveName();
        // The real policy value is one higher than the local one, except 0. For example, real 3
        // becomes local 2, and setPolicy turns 2 back into 3.
        writePolicy = (realLD.getWritePolicy() == 0) ? 0 : realLD.getWritePolicy() - 1;
        assignCtlr = realLD.getAssignController();
        spareCount = realLD.getSpareDriveCount();
        // Single drive and NRAID are never reported as expandable.
        if (raidLv <= 1) {
            expandableSize = 0;
        } else {
            expandableSize = realLD.getExpandableSize();
        }
        status = realLD.getStatus();
        fullStatus = realLD.getFullStatus();
        // fullStatus bit 0x40 marks data as not synced, and bit 0x80 marks the drive offline.
        dataSynced = !((realLD.getFullStatus() & 0x40) > 0);
        this.offLine = ((realLD.getFullStatus() & 0x80) > 0);
        state = realLD.getState();
        // Membership is rebuilt from scratch: a device drive is a member when its logicalDriveID
        // equals this id.
        drives.clear();
        DummyDrive disk;
        Iterator i = device.drives.values().iterator();
        while (i.hasNext()) {
            disk = (DummyDrive) i.next();
            if (disk.logicalDriveID != id) {
                continue;
            }
            drives.add(disk);
        }
        if (raidLv == 0) {
            isJbodLd = true;
        } else if (raidLv == 1) {
            // For NRAID, the drive is treated as JBOD when the controller lists exactly one drive
            // for it and that entry's fourth field is 0xfe. A failed query leaves isJbodLd
            // unchanged.
            try {
                int[][] rc = device.realDevice.getSCSIDriveDeviceList(0xff, 0, id);
                if (rc.length == 1) {
                    if (rc[0][3] == 0xfe) {
                        isJbodLd = true;
            }
          }
            } catch (Exception ex) {
        }
      }
        partition.clear();
        try {
            // Element 1 of each returned vector is the partition size. On failure the list is left
            // as far as it got, and getPartition later fills an empty list with one full-size
            // partition.
            i = device.realDevice.getPartitionAllList(realLD.getId()).iterator();
            while (i.hasNext()) {
                Vector v = (Vector) i.next();
                long s = Long.parseLong(v.get(1).toString());
                partition.add(new Long(s));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    for (int idx = 0; idx < drives.size(); idx++) {
      disk = (DummyDrive) drives.get(idx);
            if (smallestDisk == null || smallestDisk.size > disk.size) {
          smallestDisk = disk;
      }
    }
    // The size used on each drive, which addDisk grows the drive from.
    usedSize = smallestDisk == null ? 0 : getUsedSize();
  }

    /**
     * Merges partitions idx-1 and idx, with idx 0 treated as 1; it does nothing with fewer than
     * two partitions.
     */
    public void mergePartition(int idx) {
        ArrayList oldPats = (ArrayList) partition.clone();
        if (partition.size() > 1) {
          if(idx==0){
              idx=1;
          }
            // The merged size is inserted at idx-1, which pushes the originals to idx and idx+1,
            // so deleting idx twice removes both. For example, [100,50,30] with idx 1 becomes
            // [150,100,50,30], then [150,50,30], then [150,30].
            int newSize = (((Long) partition.get(idx)).intValue() + ((Long) partition.get(idx - 1)).intValue());
            addPartition(idx - 1, newSize);
            delPartition(idx);
            delPartition(idx);
           if ( ! device.mainFrame.dummyMode ) {
                if ( logicalVolumeId == 0 ) {
                    try {
                        setRealPartition();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a hardware failure the layout from before the merge is put back.
                        partition = oldPats;
        }
      }
    }
  }
    }

    /**
     * Sets up a new drive from chosen physical drives. Outside dummy mode it also creates the
     * drive on the controller; in dummy mode realLD stays null.
     */
    private void newDummyLD(int LogicalDriveID, int RaidLev, int totalSize, long sizeToUse, String LogicalDriveName, int ControllerPreference, List AssociatedPDs, int SpareDriveCount, int stripeSize, int initOption, int writePolicy, DummyDevice device)
            throws Exception {
            this.device = device;
        id = LogicalDriveID;
        raidLv = RaidLev;
        name = LogicalDriveName;
        assignCtlr = ControllerPreference;
        drives.addAll(AssociatedPDs);
        spareCount = SpareDriveCount;
        // The part of each drive left for later expansion. For example, 1000 total with 600 used
        // leaves 400.
        expandableSize = totalSize - sizeToUse;
        long ldSz=0;
      this.writePolicy = writePolicy;
      this.usedSize = sizeToUse;
      DummyDrive disk;
      for (int i = 0; i < drives.size(); i++) {
        disk = (DummyDrive) drives.get(i);
            disk.logicalDriveID = id;
            if (smallestDisk == null || smallestDisk.size > disk.size) {
          smallestDisk = disk;
      }
    }
        if(!device.mainFrame.dummyMode){
          ArrayList listPDs = new ArrayList();
          for (int i = 0; i < drives.size(); i++) {
              disk = (DummyDrive) drives.get(i);
              listPDs.add(disk.realDrive);
      }
          // Flags are passed as booleans: spares when SpareDriveCount is positive, and the init
          // flag when initOption is 1. The write policy gets the same plus-one offset that
          // setPolicy applies.
          realLD = device.realDevice.createAndGetLogicalDrive(RaidLev, stripeSize, false, SpareDriveCount > 0 ? true : false, false, initOption == 1 ? true : false, writePolicy == 0 ? 0 : writePolicy + 1, ControllerPreference, sizeToUse, listPDs, SpareDriveCount, 0);
          // A freshly created drive starts as offline init (code 2). The id is replaced by the one
          // the controller assigned.
          fullStatus=2;
          status=2;
          id = realLD.getLogicalDriveID();
          for (int i = 0; i < drives.size(); i++) {
              disk = (DummyDrive) drives.get(i);
              disk.realDrive.refreshData();
              disk.update();
            }
      }else{
          canUse=true;
      }
      // One partition covering the whole computed size; registration uses the final id.
      ldSz=calcLdSizefromDriveUsedSize(RaidLev, sizeToUse);
      addPartition(ldSz);
      ldSize=ldSz;
        initModels();
        device.LDs.put(Integer.toHexString(id).toUpperCase(), this);
    }

    /**
     * Outside dummy mode the controller is called only when the drive is not in an LV and the
     * value changes. The local value is updated in every case.
     */
    public void setAssign(int controllerPreference) throws AgentException, EIException {
        if(!device.mainFrame.dummyMode){
          if ((logicalVolumeId == 0) && (assignCtlr != controllerPreference)) {
            realLD.setAssignController(controllerPreference);
      }
    }
        assignCtlr = controllerPreference;
    }

    public void setExpand(int expandsize, boolean online) throws AgentException, EIException {
        if(!device.mainFrame.dummyMode){
      try {
        realLD.setLogicalDriveExpand(expandsize,online);
        // The |= changes state before setState stores the same value. A failed hardware call
        // is thrown on without touching local sizes.
        setState(state |= 2);
      } catch (Exception ex) {
            ex.printStackTrace();
        throw ex;
      }
        }
        // Only an online expansion grows local sizes at once. Otherwise ldSize and partitions
        // change only when update re-reads them from realLD.
        if(online){
            setSizeAfterExpand(expandsize);
        }
    }

    public void setExpandAbort() throws AgentException, EIException {
        if(device.mainFrame.dummyMode){
      return;
    }
    realLD.setLogicalDriveExpandAbort();
      // Clears state bit 2; the 0xfd mask also clears any bits above 0xff.
      setState(state &=0xfd);
    }

    public void setGenerateParityCheck(int iMode, int iTarget) throws AgentException, EIException {
        if(device.mainFrame.dummyMode){
      return;
    }
    int iParam;
    iParam = iMode;
    // The mode fills the low three bits and the target starts at bit 3. For example, mode 2 with
    // target 1 gives 2 | 8 = 10.
    iParam |= iTarget<<3;
    realLD.setRegenerateParity(iParam);
    // State bit 1 is what isParity and getStatusString report as parity in progress.
    setState(state |= 0x1);
  }

    public void setGenerateParityCheckAbort() throws AgentException, EIException {
        if(device.mainFrame.dummyMode){
          return;
    }
    realLD.abortRegenerateParity();
    setState(state &= 0xfe);
  }

    /**
     * 0 means not in an LV. The id is copied to every member drive, and initModels moves the drive
     * in or out of the free-for-LV list.
     */
    public void setLvId(int id) {
        logicalVolumeId = id;
        for (int i = 0; i < drives.size(); i++) {
            DummyDrive d = (DummyDrive) drives.get(i);
            d.logicalVolumeID = id;
      }
        initModels();

    }

    /**
     * An exact duplicate of partition, channel, target and lun is refused with false; otherwise
     * the mapping is appended.
     */
    public boolean setMap(int partition, int channel, int target, int lun) {
        int[] mapped;
        for (int i = 0; i < partitionMapped.size(); i++) {
            mapped = (int[]) partitionMapped.get(i);
            if ((mapped[0] == partition) &&
                    (mapped[1] == channel) &&
                    (mapped[2] == target) &&
                    (mapped[3] == lun)) {
                return false;
            }
        }
        int[] newMap = new int[4];
        newMap[0] = partition;
        newMap[1] = channel;
        newMap[2] = target;
        newMap[3] = lun;
        partitionMapped.add(newMap);
        initModels();
      return true;
    }

    /**
     * The controller is called only when the name changes outside dummy mode; this.name starts as
     * "" so the comparison has a value.
     */
    public void setName(String name) throws AgentException, EIException {
        if(!device.mainFrame.dummyMode){
            if (!this.name.equals(name)) {
                realLD.setLogicalDriveName(name);
            }
        }
        this.name = name;
        initModels();
    }

    public void setPolicy(int writePolicy) throws AgentException, EIException {
        if(!device.mainFrame.dummyMode){
            if (this.writePolicy != writePolicy) {
                realLD.setWritePolicy(writePolicy == 0 ? 0 : writePolicy + 1);
            }
        }
        this.writePolicy = writePolicy;
    }

    /**
     * Sends the partition layout (start offset and size of each partition) to the real logical drive.
     */
    public void setRealPartition()
            throws AgentException, EIException {
        // Partitions are laid out back to back from offset 0. For example, [100,50,30] is sent as
        // (0,100), (100,50), (150,30).
        long base=0;
        ArrayList partData=new ArrayList();
        Iterator i=partition.iterator();
        while(i.hasNext()){
            Vector v=new Vector();
            Long s=(Long)i.next();
            v.add(new Long(base));
            v.add(s);
            base+=s.longValue();
            partData.add(v);
        }
        realLD.setPartition(partData);
    }

    /**
     * A drive in drive-fail state (3) gets state bit 1 and becomes a degraded rebuild; otherwise
     * its status becomes rebuild (1).
     */
    public void setRebuild() throws AgentException, EIException {
        if(device.mainFrame.dummyMode){
            return;
        }
        realLD.setLogicalDriveRebuild();
      if (status == 3) {
            setState(state |= 0x1);
      } else {
            setStatus(1);
      }
    }

    public void setRebuildAbort() throws AgentException, EIException {
        if(device.mainFrame.dummyMode){
            return;
        }
        realLD.setLogicalDriveRebuildAbort();
            // Undoes setRebuild: a degraded rebuild returns to drive fail with bit 1 cleared, and
            // any other rebuild ends as code 7.
            if((state&0x1)==0x1){
                setStatus(3);
                setState(state &= 0xfe);
            }else{
                setStatus(7);
        }
    }

    /**
     * Both drives are looked up by channel, id and lun. The old one hands over through
     * setReplaceClone, and the new one takes its place in the member list.
     */
    public void setReplaceClone(int orgLogicalch, int orgid, int orglun, int newLogicalCh, int newid, int newLun) {
        DummyDrive myOldDisk = device.getDrive(orgLogicalch,orgid,orglun);
        DummyDrive newFreeDisk = device.getDrive(newLogicalCh,newid,newLun);
        myOldDisk.setReplaceClone(newFreeDisk);

        drives.remove(myOldDisk);
        drives.add(newFreeDisk);
    }

    public int setShutdown() throws AgentException, EIException {
        // A drive created in dummy mode has no realLD, so it is only marked offline (0x80) locally
        // and 3 is returned; fullStatus is not changed.
        if (realLD == null) {
            status = 128; //offline
            return 3;
        } else {
            return realLD.shutdownLogicalDrive();
    }
  }

    /**
     * Grows local sizes by expandSize per drive. For example, RAID 5 with 3 drives and 100 per
     * drive appends a 200 partition, adds 200 to ldSize and moves 100 from expandableSize to
     * usedSize.
     */
    public void setSizeAfterExpand(int expandSize){
        long size=calcLdSizefromDriveUsedSize(getRaidLv(), expandSize);
        expandableSize-=expandSize;
        addPartition(size);
        ldSize+=size;
        usedSize+=expandSize;

        //merge partition
        if (logicalVolumeId != 0) {
            int idx = 1;
            int newSize = (((Long) partition.get(idx)).intValue() + ((Long) partition.get(idx - 1)).intValue());
            addPartition(idx - 1, newSize);
            delPartition(idx);
            delPartition(idx);
        }
        initModels();
    }

    public void setState(int state) {
      this.state = state;
    }

    public void setStatus(int status) {
      this.status = status;
      // The new status replaces the low three bits of fullStatus, and the bits above them stay. For
      // example, a fullStatus of 0x83 with status 1 becomes 0x81, so the offline bit 0x80 is kept.
      fullStatus=(fullStatus&~0x7)| status;
    }

    /**
     * Splits partition idx in two, with the first part capped at the original size. For example,
     * [300] split at 0 with 100 becomes [100,200], while a size of 300 or more leaves a single
     * 300. An index beyond the end does nothing.
     */
    public void splitPartition(int idx, int size) {
        ArrayList oldPats = (ArrayList) partition.clone();

        if (idx < partition.size()) {
            int oriSize = (((Long) partition.get(idx)).intValue());
            delPartition(idx);
            if(size>oriSize){
              size=oriSize;
            }
            addPartition(idx, size);
            if((oriSize-size)>0){
              addPartition(idx+1, (oriSize-size));
      }
            if ( ! device.mainFrame.dummyMode ) {
                try {
                    setRealPartition();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a hardware failure the layout from before the split is put back.
                    partition = oldPats;
      }
    }
  }
    }

    /**
     * Refreshes the real object's data first, so that mapping reads current values, then refreshes
     * the UI models.
     */
    public void update() throws AgentException, EIException {
        if(device.mainFrame.dummyMode){
            return;
        }
        realLD.device.refreshEIObjectData(realLD);
        mapping();
        initModels();
    }
    DummyDevice device;
    public LogicalDrive realLD;
    public int logicalVolumeId;
    /**
     * Partition sizes in layout order; setRealPartition derives each start offset from this order.
     */
    public ArrayList partition = new ArrayList(); //Long list
    /**
     * Each entry holds partition, channel, target and lun, in that order.
     */
    public ArrayList partitionMapped = new ArrayList(); //int[] list
    public boolean canUse;
    int id;
    int raidLv;
    long ldSize;
    String name = "";
    int writePolicy = 0;
    int assignCtlr = 0;
    /**
     * The low three bits hold the condition code, and 0x80 marks offline.
     */
    int status = 0;

    /**
     * The same condition code as status, plus 0x40 for data not synced and 0x80 for offline.
     */
    int fullStatus = 0;
    /**
     * Activity bits: 1 parity or degraded rebuild, 2 init or expand, 4 adding drives, 0x40 adding
     * drives paused.
     */
    int state = 0;
    public int spareCount = 0;
    /**
     * The smallest member drive, which getUsedSize works from.
     */
    DummyDrive smallestDisk;
    public ArrayList drives = new ArrayList();
    /**
     * Per-drive space still free for expansion; setSizeAfterExpand moves it into usedSize.
     */
    long expandableSize;
    /**
     * Per-drive space in use, multiplied by calcLdSizefromDriveUsedSize when drives are added.
     */
    long usedSize;
    private boolean dataSynced = false;
    private boolean offLine=false;
    private boolean isJbodLd=false;

}
