/*
 * Reads a LUN's hint block: its sizes, alignments, drive count, stripe, rebuild priority and one
 * flag byte per hint. The mask constants are bit values, while the is* methods test separate flag
 * bytes. The mask itself has no getter here.
 */
package jalterix.data;

import tool.Tool;

// Hint block of a LUN: mask@0, max size@8, read size/align@16/20, write size/align@24/28, max drives@32, stripe@36, rebuild@40, flags@42-50.
public class VdsHint
{
	/**
	 * The last flag byte is at 50, so the block is 51 bytes long. VdsSystem.getLunHints reads
	 * exactly this many bytes from offset 12 of its reply.
	 */
	public static final int VDS_HINT_SIZE = 51;
	public static final int VDS_HINT_FASTCRASHRECOVERYREQUIRED = 0x1;
	public static final int VDS_HINT_MOSTLYREADS = 0x2;
	public static final int VDS_HINT_OPTIMIZEFORSEQUENTIALREADS = 0x4;
	public static final int VDS_HINT_OPTIMIZEFORSEQUENTIALWRITES = 0x8;
	public static final int VDS_HINT_READBACKVERIFYENABLED = 0x10;
	public static final int VDS_HINT_REMAPENABLED = 0x20;
	public static final int VDS_HINT_WRITETHROUGHCACHINGENABLED = 0x40;
	public static final int VDS_HINT_HARDWARECHECKSUMENABLED = 0x80;
	public static final int VDS_HINT_ISYANKABLE = 0x100;
	public byte[] source;

	public VdsHint(byte[] source)
	{
		this.source = source;
	}
	public long getMaxSize() { return Tool.getLong(source, 8, 8); }
	public int getOptReadSize() { return Tool.getInt(source, 16, 4); }
	public int getOptReadAlignment() { return Tool.getInt(source, 20, 4); }
	public int getOptWriteSize() { return Tool.getInt(source, 24, 4); }
	public int getOptWriteAlignment() { return Tool.getInt(source, 28, 4); }
	public int getMaxDriveCount() { return Tool.getInt(source, 32, 4); }
	public int getStripeSize() { return Tool.getInt(source, 36, 4); }
	/**
	 * Only 2 bytes wide, unlike the 4-byte fields before it.
	 */
	public int getRebuildPriority() { return Tool.getInt(source, 40, 2); }
	/**
	 * Any nonzero byte counts as set.
	 */
	boolean flag(int off) { return source[off] != 0; }
	public boolean isFastCrashRecoveryRequired() { return flag(42); }
	public boolean isMostlyReads() { return flag(43); }
	public boolean isOptimizeForSequentialReads() { return flag(44); }
	public boolean isOptimizeForSequentialWrites() { return flag(45); }
	/**
	 * In the flag bytes, remap (46) comes before read-back verify (47), while the mask constants
	 * give read-back 0x10 and remap 0x20.
	 */
	public boolean isRemapEnabled() { return flag(46); }
	public boolean isReadBackVerifyEnabled() { return flag(47); }
	public boolean isWriteThroughCachingEnabled() { return flag(48); }
	public boolean isHardwareChecksumEnabled() { return flag(49); }
	public boolean isYankable() { return flag(50); }
}
