/*
 * Wraps one storage channel as either a live view of an agent Channel or a standalone simulated
 * record, and presents it through one API. The real-channel constructor copies the agent's values
 * into plain fields through mapping(), and update() refreshes the agent object and copies them
 * again. The dummy constructors take their values as arguments. In real mode, most setters write
 * to the agent and leave the fields alone until the next update(). In dummy mode they only change
 * the fields. Both kinds register themselves in the parent DummyDevice's channel lists, and the
 * string converters turn stored period codes into display text and back.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Fields hold the latest snapshot; in real mode they only match the agent as of the last mapping()
 * call.
 */
public class DummyChannel {

    DummyDevice device;
    public Channel realChannel;
    /**
     * Selects the branch in every setter: false writes through realChannel, true edits the fields
     * here.
     */
    boolean dummyMode = false;	// Real=false, Dummy=true

    int physicalNum;
    int logicalNum;
    int channelType;
    public static final int TYPE_SCSI = 0;
    public static final int TYPE_LAN_PORT = 17;
    public static final int TYPE_FIBRE = 2;
	public static final int TYPE_PATA = 3;
	public static final int TYPE_SATA = 4;
	
 
    /**
     * Filled from the real mode word masked with MODE_RCC, so only bits 0 and 9 survive; bit 0 set
     * means host, and MODE_RCC (0x0201) also counts as host in isHostChannel.
     */
    int modeOfHostOrDrive;
    public static final int MODE_DRIVE = 0;
    public static final int MODE_HOST = 1;
    public static final int MODE_DriveRCC = 0x0200; 
    public static final int MODE_RCC = 0x0201; 
    /**
     * 1 when bit 0x40 of the agent's channel type is set, else 0; dummy channels keep 0.
     */
    int fixRcc = 0;

    int termination;
    public static final int TERMINATION_DISABLE = 0;
    public static final int TERMINATION_ENABLE = 1;
    public static final int TERMINATION_NONE = -1;
    private boolean enableTerminator;

    int parity;
    public static final int PARITY_CHECK_DISABLE = 0;
    public static final int PARITY_CHECK_ENABLE = 1;

    int transferWidth; //Current Transfer Width
    int defTransferWidth;
    public static final int WIDTH_NARROW = 0;
    public static final int WIDTH_WIDE = 1;
	public static final int WIDTH_PATA = 2;
	public static final int WIDTH_SATA = 3;

    int syncTransferClock; //Current Sync Transfer Clock
    int defSyncTransferClock;

    int fibreIdBase = 0;
    int fibreConnectionMode = -1;
    String nodeName = "";
    String portName = "";
    public String[] wwpn;
    public static final int DRIVE_AUTO_ID = 0x7F;
    public static final int DRIVE_DISABLE_ID = 0xFF;

    /**
     * Primary and secondary id sets of DummySCSIID, kept in the TreeSet's sort order; setPID and
     * setSID rebuild them from scratch.
     */
    public Set pscsiid = new TreeSet();
    public Set sscsiid = new TreeSet();
    /**
     * Bitmask bytes from the device, one bit per physical channel; left null for dummy channels,
     * which makes isSupportRCC false.
     */
    byte[] supportRcc = null;

    /**
     * device must be assigned before mapping() runs, because mapping reads the device's RCC mask
     * and its channel lists.
     */
    public DummyChannel(Channel realChannel, DummyDevice parent) {
        this.realChannel = realChannel;
        device = parent;
        dummyMode = false;
        mapping();
    }

    /**
     * Dummy channel with fibre names; logicalNum is set before setPID and setSID because each
     * DummySCSIID is built with it.
     */
    public DummyChannel(int pch, int lch, int modehd, int[] Pid, int[] Sid, int chtype, int term, int xfer, int wide, String node, String port, DummyDevice parent) {
        super();
        physicalNum = pch;
        logicalNum = lch;
        modeOfHostOrDrive = modehd;
        channelType = chtype;
        termination = term;
        transferWidth = wide;
        syncTransferClock = xfer;
        nodeName = node;
        portName = port;
        device = parent;
        dummyMode = true;
        setPID(Pid);
        setSID(Sid);
        // Unlike mapping(), registration here skips the duplicate physical-number check, so each
        // construction adds another entry.
        device.lstmodChannelList.addElement(this);
        // Only an exact MODE_HOST fibre channel joins the fibre list; a value of 0x0201 does not.
        if (channelType == TYPE_FIBRE && modeOfHostOrDrive == MODE_HOST) {
            device.lstmodfibreChannelList.addElement(this);
        }
    }

    /**
     * Same as the constructor above but leaves nodeName and portName at their empty defaults.
     */
    public DummyChannel(int pch, int lch, int modehd, int[] Pid, int[] Sid, int chtype, int term, int xfer, int wide, DummyDevice parent) {
        super();
        physicalNum = pch;
        logicalNum = lch;
        modeOfHostOrDrive = modehd;
        channelType = chtype;
        termination = term;
        transferWidth = wide;
        syncTransferClock = xfer;
        device = parent;
        dummyMode = true;
        setPID(Pid);
        setSID(Sid);
        device.lstmodChannelList.addElement(this);
        if (channelType == TYPE_FIBRE && modeOfHostOrDrive == MODE_HOST) {
            device.lstmodfibreChannelList.addElement(this);
        }
    }

    public int getChannelLogicalNum() {
        return logicalNum;
    }

    public int getChannelMode() {
        return modeOfHostOrDrive;
    }

    /**
     * With fixRcc set, only bit 0 of the mode decides between the RCC drive and RCC labels.
     * Otherwise the mode must match a constant exactly, and any other value (such as 0x0201 with
     * fixRcc 0) returns "".
     */
    public String getChannelModeString() {
        String ret = "";
        if (getFixedRedundantCommChannel() > 0) {
            if ((getChannelMode() & 1) == 0) {
                ret = device.mainFrame.getProperty("ChannelModeRccDrive");
            } else {
                ret = device.mainFrame.getProperty("ChannelModeRcc");
            }
        } else {
            if (modeOfHostOrDrive == MODE_DRIVE) {
                ret = device.mainFrame.getProperty("ChannelModeDrive");
            } else if (modeOfHostOrDrive == MODE_HOST) {
                ret = device.mainFrame.getProperty("ChannelModeHost");
            } else if (modeOfHostOrDrive == MODE_DriveRCC) {
                ret = device.mainFrame.getProperty("ChannelModeRccDrive");
            }
        }
        return ret;
    }

    public int getChannelPhysicalNum() {
        return physicalNum;
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * Unknown type codes give the empty string, as do codes with 64 added.
     */
    public String getChannelTypeString() {
        String ret = "";
        if (channelType == TYPE_SCSI) {
            ret = "SCSI";
        } else if (channelType == TYPE_FIBRE) {
            ret = "Fibre";
        } else if (channelType == TYPE_LAN_PORT) {
            ret = "LAN";
        } else if (channelType == TYPE_PATA) {
            ret = "PATA";
        } else if (channelType == TYPE_SATA) {
            ret = "SATA";
        }
        return ret;
    }

    public String getDefSyncTransferClockString() {
        return getSyncTransferClockString(defSyncTransferClock);
    }

    public String getDefTransferWidthString() {
        return getTransferWidthString(defTransferWidth);
    }

    public int getFibreConnectionMode() {
        return fibreConnectionMode;
    }

    public int getFibreIdBase() {
        return fibreIdBase;
    }

    public String getFibreNodeName() {
        return nodeName;
    }

    public String getFibrePortName() {
        return portName;
    }

    public int getFixedRedundantCommChannel() {
        return fixRcc;
    }

    /**
     * Lists primary then secondary ids in set order, each followed by ", ", so a trailing
     * separator remains; two empty sets give "".
     */
    public String getIdString() {
        StringBuffer buf = new StringBuffer();
        Iterator i = pscsiid.iterator();
        while (i.hasNext()) {
            buf.append(((DummySCSIID) i.next()).scsiid + ", ");
        }
        i = sscsiid.iterator();
        while (i.hasNext()) {
            buf.append(((DummySCSIID) i.next()).scsiid + ", ");
        }
        return buf.toString();
    }

    /**
     * The array order follows the TreeSet's iteration order, not the order the ids were given to
     * setPID.
     */
    public int[] getPID() {
        int[] rc = new int[pscsiid.size()];
        int ii = 0;
        Iterator i = pscsiid.iterator();
        while (i.hasNext()) {
            rc[ii++] = ((DummySCSIID) i.next()).scsiid;
        }
        return rc;
    }

    public int getParity() {
        return parity;
    }

    /**
     * Inverse of getSyncTransferClockString for the same channel type. Named entries come from
     * fixed tables, and any other text has its unit stripped and is parsed as an integer period
     * divisor. For example, "800 MHz" on fibre gives 32000 / 800 = 40, and "50 MHz" on SCSI gives
     * 250 / 50 = 5. Text that still is not an integer, such as "12.5 MHz", throws
     * NumberFormatException, and "0 MHz" divides by zero.
     */
    public int getPeriodFromClockString(String strClock) {
        int ret = -1;
        if (channelType == TYPE_FIBRE) {
            // Only the fibre branch matches "Auto" ignoring case; the ATA branch and the SCSI
            // "Async" need exact text.
            if (strClock.equalsIgnoreCase("Auto")) {
                ret = 0x00;
            } else if (strClock.equals("1 GHz")) {
                ret = 0x20;
            } else if (strClock.equals("2 GHz")) {
                ret = 0x10;
            } else {
                int clk = Integer.parseInt(strClock.replaceAll(" MHz", ""));
                ret = (32 * 1000) / clk;
            }
        } else if (channelType == TYPE_PATA || channelType == TYPE_SATA) {
            if (strClock.equals("Auto")) {
                ret = 0x00;
            } else if (strClock.equals("33 MB")) {
                ret = 0x60;
            } else if (strClock.equals("44 MB")) {
                ret = 0x48;
            } else if (strClock.equals("66 MB")) {
                ret = 0x30;
            } else if (strClock.equals("100 MB")) {
                ret = 0x20;
            } else if (strClock.equals("133 MB")) {
                ret = 0x18;
            } else if (strClock.equals("150 MB")) {
                ret = 0x15;
            } else {
                // ATA fallback: "80 MB" gives 3200 / 80 = 40.
                int clk = Integer.parseInt(strClock.replaceAll(" MB", ""));
                ret = (200 * 16) / clk;
            }
        } else {
            if (strClock.equals("Async")) {
                ret = 0x00;
            } else if (strClock.equals("2.5 MHz")) {
                ret = 0x64;
            } else if (strClock.equals("2.8 MHz")) {
                ret = 0x57;
            } else if (strClock.equals("3.3 MHz")) {
                ret = 0x4b;
            } else if (strClock.equals("4.0 MHz")) {
                ret = 0x3e;
            } else if (strClock.equals("5.0 MHz")) {
                ret = 0x32;
            } else if (strClock.equals("5.8 MHz")) {
                ret = 0x2b;
            } else if (strClock.equals("6.7 MHz")) {
                ret = 0x25;
            } else if (strClock.equals("8.0 MHz")) {
                ret = 0x1f;
            } else if (strClock.equals("10.0 MHz")) {
                ret = 0x19;
            } else if (strClock.equals("13.8 MHz")) {
                ret = 0x12;
            } else if (strClock.equals("16.6 MHz")) {
                ret = 0x0f;
            } else if (strClock.equals("20 MHz")) {
                ret = 0x0c;
            } else if (strClock.equals("33 MHz")) {
                ret = 0x0b;
            } else if (strClock.equals("40 MHz")) {
                ret = 0x0a;
            } else if (strClock.equals("80 MHz")) {
                ret = 0x09;
            } else if (strClock.equals("160 MHz")) {
                ret = 0x08;
            } else if (strClock.equals("320 MHz")) {
                ret = 0x07;
            } else {
                int clk = Integer.parseInt(strClock.replaceAll(" MHz", ""));
                ret = 250 / clk;
            }
        }
        return ret;
    }

    /**
     * Same as getPID but over the secondary set.
     */
    public int[] getSID() {
        int[] rc = new int[sscsiid.size()];
        int ii = 0;
        Iterator i = sscsiid.iterator();
        while (i.hasNext()) {
            rc[ii++] = ((DummySCSIID) i.next()).scsiid;
        }
        return rc;
    }

    public int getSyncTransferClock() {
        return syncTransferClock;
    }

    /**
     * Maps a period code to display text per channel type; code 0 is matched first, so the
     * fallback divisions never see zero. Unlisted codes use integer division: fibre period 40
     * gives 32000 / 40 = "800 MHz", ATA period 40 gives 3200 / 40 = "80 MB", and SCSI period 5
     * gives 250 / 5 = "50 MHz". Negative codes fall through to the same formulas.
     */
    public String getSyncTransferClockString(int syncTxPeriod) {
        String ret = "";
        if (channelType == TYPE_FIBRE) {
            if (syncTxPeriod == 0x00) {
                ret = "Auto";
            } else if (syncTxPeriod == 0x20) {
                ret = "1 GHz";
            } else if (syncTxPeriod == 0x10) {
                ret = "2 GHz";
            } else {
                ret = (32 * 1000) / syncTxPeriod + " MHz";
            }
        } else if (channelType == TYPE_PATA || channelType == TYPE_SATA) {
            if (syncTxPeriod == 0x00) {
                ret = "Auto";
            } else if (syncTxPeriod == 0x60) {
                ret = "33 MB";
            } else if (syncTxPeriod == 0x48) {
                ret = "44 MB";
            } else if (syncTxPeriod == 0x30) {
                ret = "66 MB";
            } else if (syncTxPeriod == 0x20) {
                ret = "100 MB";
            } else if (syncTxPeriod == 0x18) {
                ret = "133 MB";
            } else if (syncTxPeriod == 0x15) {
                ret = "150 MB";
            } else {
                ret = (200 * 16) / syncTxPeriod + " MB";
            }
        } else {
            if (syncTxPeriod == 0x00) {
                ret = "Async";
            } else if (syncTxPeriod == 0x64) {
                ret = "2.5 MHz";
            } else if (syncTxPeriod == 0x57) {
                ret = "2.8 MHz";
            } else if (syncTxPeriod == 0x4b) {
                ret = "3.3 MHz";
            } else if (syncTxPeriod == 0x3e) {
                ret = "4.0 MHz";
            } else if (syncTxPeriod == 0x32) {
                ret = "5.0 MHz";
            } else if (syncTxPeriod == 0x2b) {
                ret = "5.8 MHz";
            } else if (syncTxPeriod == 0x25) {
                ret = "6.7 MHz";
            } else if (syncTxPeriod == 0x1f) {
                ret = "8.0 MHz";
            } else if (syncTxPeriod == 0x19) {
                ret = "10.0 MHz";
            } else if (syncTxPeriod == 0x12) {
                ret = "13.8 MHz";
            } else if (syncTxPeriod == 0x0f) {
                ret = "16.6 MHz";
            } else if (syncTxPeriod == 0x0c) {
                ret = "20 MHz";
            } else if (syncTxPeriod == 0x0b) {
                ret = "33 MHz";
            } else if (syncTxPeriod == 0x0a) {
                ret = "40 MHz";
            } else if (syncTxPeriod == 0x09) {
                ret = "80 MHz";
            } else if (syncTxPeriod == 0x08) {
                ret = "160 MHz";
            } else if (syncTxPeriod == 0x07) {
                ret = "320 MHz";
            } else {
                ret = 250 / syncTxPeriod + " MHz";
            }
        }
        return ret;
    }

    public String getSyncTransferClockString() {
        return getSyncTransferClockString(syncTransferClock);
    }

    public int getTermination() {
        return termination;
    }

    /**
     * Builds the choices offered for the clock setting. The parent frame's dummyMode, not this
     * channel's, picks the source. LAN channels, and unknown types in either mode, return an empty
     * vector.
     */
    public Vector getTransferClockList(MainFrame parent) {
        Vector list = new Vector();
        if (parent.dummyMode) {
			switch (channelType) {
			case TYPE_SCSI:
				// SCSI and ATA table values are used as-is with a unit appended, but fibre table
				// values are treated as period codes and converted.
				for (int i = 0; i < parent.device.SyncTxClockValueListScsi.length; i++) {
					list.add(parent.device.SyncTxClockValueListScsi[i] + " MHz");
				}
				break;
			case TYPE_FIBRE:
				for (int i = 0; i < parent.device.SyncTxClockValueListFibre.length; i++) {
					list.add(getSyncTransferClockString(parent.device.SyncTxClockValueListFibre[i]));
				}
				break;
			case TYPE_PATA:
			case TYPE_SATA:
				for (int i = 0; i < parent.device.SyncTxClockValueListATA.length; i++) {
					list.add(parent.device.SyncTxClockValueListATA[i] + " MB");
				}
				break;
			}
        } else {
            // The smallest allowed period code; a faster rate is offered only when its code is at
            // least this value. For example, maxClk 0x0a adds 20, 33 and 40 MHz but not 80, 160 or
            // 320 MHz.
            int maxClk = realChannel.getMinXferClock();
            // Also accepts type codes with 64 added, since a type set through setChannelType is
            // not masked like mapping()'s.
            if (channelType == TYPE_SCSI || channelType - 64 == TYPE_SCSI) {
                list.addElement(parent.getProperty("hostChannelListPanelCurTxClock_Async"));
                list.addElement("2.5 MHz");
                list.addElement("2.8 MHz");
                list.addElement("3.3 MHz");
                list.addElement("4.0 MHz");
                list.addElement("5.0 MHz");
                list.addElement("5.8 MHz");
                list.addElement("6.7 MHz");
                list.addElement("8.0 MHz");
                list.addElement("10.0 MHz");
                list.addElement("13.8 MHz");
                list.addElement("16.6 MHz");
                if (maxClk <= 0x0c) {
                    list.addElement("20 MHz");
                }
                if (maxClk <= 0x0b) {
                    list.addElement("33 MHz");
                }
                if (maxClk <= 0x0a) {
                    list.addElement("40 MHz");
                }
                if (maxClk <= 0x09) {
                    list.addElement("80 MHz");
                }
                if (maxClk <= 0x08) {
                    list.addElement("160 MHz");
                }
                if (maxClk <= 0x07) {
                    list.addElement("320 MHz");
                }
            } else if (channelType == TYPE_FIBRE || channelType - 64 == TYPE_FIBRE) {
                // Fibre offers "1 GHz" alone for minimum period 32, three entries for 16, and
                // nothing for any other value.
                if (maxClk == 32) {
                    list.addElement("1 GHz");
                } else if (maxClk == 16) {
                    list.addElement("Auto");
                    list.addElement("1 GHz");
                    list.addElement("2 GHz");
                }
            } else if (channelType == TYPE_PATA) {
                list.addElement("Auto");
                list.addElement("33 MB");
                list.addElement("44 MB");
                list.addElement("66 MB");
                list.addElement("100 MB");
                list.addElement("133 MB");
            } else if (channelType == TYPE_SATA) {
                list.addElement("Auto");
                list.addElement("33 MB");
                list.addElement("44 MB");
                list.addElement("66 MB");
                list.addElement("100 MB");
                list.addElement("133 MB");
                list.addElement("150 MB");
            }
        }
        return list;
    }

    /**
     * One or two localized labels per type; LAN and unknown types give an empty vector.
     */
    public Vector getTransferWideList(MainFrame parent) {
        Vector list = new Vector();
        if (channelType == TYPE_SCSI) {
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_scsi_narrow"));
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_scsi_wide"));
        } else if (channelType == TYPE_FIBRE) {
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_fibre"));
        } else if (channelType == TYPE_PATA) {
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_PATA"));
        } else if (channelType == TYPE_SATA) {
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_SATA"));
        }
        return list;
    }

    public int getTransferWidth() {
        return transferWidth;
    }

    /**
     * For SCSI, every width other than WIDTH_NARROW reads as "Wide"; other types ignore width
     * entirely.
     */
    public String getTransferWidthString(int width) {
        String ret = "";
        if (channelType == TYPE_SCSI) {
            if (width == WIDTH_NARROW) {
                ret = "Narrow";
            } else {
                ret = "Wide";
            }
        } else if (channelType == TYPE_FIBRE) {
            ret = "Serial";
        } else if (channelType == TYPE_LAN_PORT) {
            ret = "Network I/O";
        } else if (channelType == TYPE_PATA) {
            ret = "PATA";
        } else if (channelType == TYPE_SATA) {
            ret = "SATA";
        }
        return ret;
    }

    public String getTransferWidthString() {
        return getTransferWidthString(transferWidth);
    }

    /**
     * Only the low six bits count, so MODE_HOST (1) and MODE_RCC (0x0201 & 0x3F = 1) are both host
     * channels.
     */
    public boolean isHostChannel() {
        return ((modeOfHostOrDrive & 0x3F) == MODE_HOST);
    }

    /**
     * Tests the channel's bit against each mask byte: physical channel 2 uses bit 4, and any byte
     * with that bit set gives true. Bytes are sign-extended to int, so bit 7 still matches a
     * negative byte.
     */
    public boolean isSupportRCC() {
        if (supportRcc == null) {
            return false;
        }
        int chlno = getChannelPhysicalNum();
        int chlbit = 1 << chlno;
        for (int i = 0; i < supportRcc.length; i++) {
            if ((chlbit & supportRcc[i]) == chlbit) {
                return true;
            }
        }
        return false;
    }

    public boolean isTermEnable() {
        return enableTerminator;
    }

    /**
     * Copies the agent Channel into the fields. The mode word's bit 1 becomes termination and bit
     * 2 becomes parity, and the type word's low six bits are the type while bit 0x40 becomes
     * fixRcc. Then it reloads ids and fibre names and registers the channel once per physical
     * number. update() calls it again, so every step must tolerate repeated runs.
     */
    private void mapping() {
        physicalNum = realChannel.getPhysicalChannelNumber();
        logicalNum = realChannel.getLogicalChannelNumber();
        int mode = realChannel.getChannelMode();
        modeOfHostOrDrive = mode & MODE_RCC;        
        channelType = (realChannel.getChannelType()) & 0x003f;
        fixRcc = ((realChannel.getChannelType()) & 0x0040) > 0 ? 1 : 0;
        termination = (mode & 0x0002) >> 1;
        parity = (mode & 0x0004) >> 2;
        transferWidth = realChannel.getCurrentXferWidth();
        defTransferWidth = realChannel.getDefaultXferWidth();
        syncTransferClock = realChannel.getCurrentXferClock();
        defSyncTransferClock = realChannel.getDefaultXferClock();
        fibreIdBase = realChannel.getFiberHostIDBase();
        portName = realChannel.getWwpn();
        nodeName = realChannel.getWwnn();
        fibreConnectionMode = realChannel.getFibreConnectionMode();
        supportRcc = device.getSupportRCC();

        // Host channels load full host id lists; drive channels load a single primary and a single
        // secondary drive id, each wrapped in a one-element array.
        if ((modeOfHostOrDrive & 1) == 1) {
            setPID(realChannel.getHostIdList(true));
            setSID(realChannel.getHostIdList(false));
        } else {
            int[] priDrvId = new int[1];
            priDrvId[0] = realChannel.getDriveId(true);
            int[] secDrvId = new int[1];
            secDrvId[0] = realChannel.getDriveId(false);
            setPID(priDrvId);
            setSID(secDrvId);
        }
        if (channelType == TYPE_FIBRE) {
            try {
                // Column 2 of each identifier row becomes one wwpn entry. If the agent throws, the
                // exception is swallowed and wwpn keeps its previous value, which is null on the
                // first call.
                String[][] ids = device.realDevice.getHostIdentifier(logicalNum, 0);
                if (ids != null) {
                    wwpn = new String[ids.length];
                    for (int i = 0; i < ids.length; i++) {
                        wwpn[i] = ids[i][2];
                    }
                }
            } catch (EIException ex) {
            } catch (AgentException ex) {
            }
        }
        enableTerminator = realChannel.getTerminatorEnable();

        // register this channel once per physical channel number
        boolean find = false;
        // On a repeat call from update() the channel is already listed, so the scan finds it by
        // physical number and no duplicate is added.
        Enumeration chls = device.lstmodChannelList.elements();
        while (chls.hasMoreElements()) {
            DummyChannel lsChl = (DummyChannel) chls.nextElement();
            if (lsChl.physicalNum == physicalNum) {
                find = true;
                break;
            }
        }
        if (!find) {
            device.lstmodChannelList.addElement(this);
        }
        if (channelType == TYPE_FIBRE) {
            find = false;
            Enumeration chls1 = device.lstmodfibreChannelList.elements();
            while (chls1.hasMoreElements()) {
                DummyChannel lsChl = (DummyChannel) chls1.nextElement();
                if (lsChl.physicalNum == physicalNum) {
                    find = true;
                    break;
                }
            }
            // As in the constructors, the fibre list takes only an exact MODE_HOST value, and only
            // if the physical number is not yet present.
            if (!find && modeOfHostOrDrive == DummyChannel.MODE_HOST) {
                device.lstmodfibreChannelList.addElement(this);
            }
        }
    }

    /**
     * Parameter 1 is the mode word, and the mask selects which bits the agent may change: MODE_RCC
     * (bits 0 and 9) when the channel supports RCC, otherwise MODE_HOST (bit 0). Unlike the other
     * real-mode setters, the field is updated in both modes; an agent exception skips that
     * assignment.
     */
    public void setChannelMode(int mode) throws AgentException, EIException {
        if (!dummyMode) {
			if (isSupportRCC()) {
				realChannel.setChannelParameter(1, MODE_RCC, mode);
			} else {
				realChannel.setChannelParameter(1, DummyChannel.MODE_HOST, mode);
			}
		}
		modeOfHostOrDrive = mode;
	}

	/**
	 * Stored without the 0x3f masking that mapping() applies, and never sent to the agent.
	 */
	public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setFibreIdBase(int fibreIdBase) {
        this.fibreIdBase = fibreIdBase;
    }

    /**
     * Clears the primary set, then adds one DummySCSIID per id. The result is false if any add
     * left the set unchanged, as a TreeSet does for an element comparing equal to one it holds.
     * Each id also overwrites fibreIdBase: id / 16 is integer division before Math.ceil, so id 37
     * gives 16 * 2 = 32. Because setSID runs after setPID, its last id decides the final base. An
     * empty array empties the set, returns true, and leaves fibreIdBase untouched.
     */
    public boolean setPID(int[] PidList) {
        pscsiid.clear();
        boolean rc = true;
        for (int i = 0; i < PidList.length; i++) {
            DummySCSIID dummy = new DummySCSIID(device, logicalNum, PidList[i]);
            boolean added = pscsiid.add(dummy);
            rc = rc && added;
            setFibreIdBase((int) (16 * Math.ceil(PidList[i] / 16)));
        }
        return rc;
    }

    /**
     * The real path writes bit 2 of parameter 1 (mask 4), matching where mapping() reads parity;
     * the field changes only after update().
     */
    public void setParity(int parity) throws AgentException, EIException {
        if (dummyMode) {
            this.parity = parity;
        } else {
            realChannel.setChannelParameter(1, 4, parity << 2);
        }
    }

    /**
     * Mirror of setPID for the secondary set, and it also overwrites fibreIdBase from each id.
     */
    public boolean setSID(int[] SidList) {
        sscsiid.clear();
        boolean rc = true;
        for (int i = 0; i < SidList.length; i++) {
            DummySCSIID dummy = new DummySCSIID(device, logicalNum, SidList[i]);
            boolean added = sscsiid.add(dummy);
            rc = rc && added;
            setFibreIdBase((int) (16 * Math.ceil(SidList[i] / 16)));
        }
        return rc;
    }

    /**
     * In real mode the agent receives both lists together, and pscsiid/sscsiid stay stale until
     * update() re-reads them.
     */
    public void setScsiId(int[] pids, int[] sids) throws AgentException, EIException {
        if (!dummyMode) {
            realChannel.setScsiId(pids, sids);
        } else {
            setPID(pids);
            setSID(sids);
        }
    }

    /**
     * Takes a period code such as getPeriodFromClockString produces; in real mode it goes to
     * parameter 15 and the field waits for update().
     */
    public void setSyncTransferClock(int syncTransferClock) throws AgentException, EIException {
        if (dummyMode) {
            this.syncTransferClock = syncTransferClock;
        } else {
            realChannel.setChannelParameter(15, 0, syncTransferClock);
        }
    }

    /**
     * The real path writes bit 1 of parameter 1 (mask 2), matching where mapping() reads
     * termination.
     */
    public void setTermination(int termination) throws AgentException, EIException {
        if (dummyMode) {
            this.termination = termination;
        } else {
            realChannel.setChannelParameter(1, 2, termination << 1);
        }
    }

    /**
     * Real mode sends the width to parameter 17; the field is refreshed only by update().
     */
    public void setTransferWidth(int transferWidth) throws AgentException, EIException {
        if (dummyMode) {
            this.transferWidth = transferWidth;
        } else {
            realChannel.setChannelParameter(17, 0, transferWidth);
        }
    }

    /**
     * Only valid for real channels: in dummy mode realChannel is null. The refresh must come first
     * so mapping() copies fresh agent data.
     */
    public void update() throws AgentException, EIException {
        realChannel.device.refreshEIObjectData(realChannel);
        mapping();
    }
}
