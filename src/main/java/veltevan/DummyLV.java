package veltevan;

import java.util.ArrayList;

// A logical volume as PartitionPanel shows it: its partitions and their host mappings.
public class DummyLV {
  public int id;
  public long size;
  public ArrayList partition = new ArrayList(); // Long list
  public ArrayList partitionMapped = new ArrayList(); // int[] {partition, channel, target, lun}

  public String getIdString() {
    return Integer.toHexString(id).toUpperCase();
  }

  public long getSize() {
    return size;
  }

  public ArrayList getPartition() {
    if (partition.size() == 0)
      partition.add(new Long(getSize()));
    return partition;
  }

  // Merges partition idx with the one before it (idx 0 merges the first two).
  public void mergePartition(int idx) {
    if (partition.size() > 1) {
      if (idx == 0)
        idx = 1;
      long s = ((Long) partition.get(idx)).longValue() + ((Long) partition.get(idx - 1)).longValue();
      partition.remove(idx);
      partition.set(idx - 1, new Long(s));
    }
  }

  // Splits partition idx into size and the rest; size is capped at the partition's size.
  public void splitPartition(int idx, int size) {
    if (idx < partition.size()) {
      long ori = ((Long) partition.get(idx)).longValue();
      if (size > ori)
        size = (int) ori;
      partition.set(idx, new Long(size));
      if (ori - size > 0)
        partition.add(idx + 1, new Long(ori - size));
    }
  }
}
