/*
 * Integer constants for the VDS pass-through protocol: status values, maintenance operations,
 * light and alarm actions, and command opcodes. Code in this package writes a command code as a
 * two-byte field at offset 2 of a request buffer, and VdsException prints an opcode in hex when a
 * command fails. The groups reuse small values, so a number alone does not tell which group it
 * came from.
 */
package jalterix.vds;

public interface VdsCode
{
    public static final int STATUS_UNKNOWN = 0;//未知
    public static final int STATUS_ONLINE = 1;//在线
    public static final int STATUS_NOT_READY = 2;//未准备好
    public static final int STATUS_NO_MEDIA = 3;//无介质
    public static final int STATUS_OFFLINE = 4;//离线
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_MISSING = 6;//磁盘丢失
    
    /**
     * Maintenance operations are numbered 0 to 5, and StopMaintenance has the value 1, as do
     * BlinkLight and STATUS_ONLINE, so constants must not be mixed across groups.
     */
    public static final int StartMaintenance = 0x0000;
    public static final int StopMaintenance = 0x0001;
    public static final int PulseMaintenance = 0x0002;
    public static final int SpinDown = 0x0003;
    public static final int SpinUp = 0x0004;
    public static final int Ping = 0x0005;
    
    public static final int BlinkLight = 0x0001;
    public static final int BeepAlarm = 0x0002;
    
    /**
     * VdsMain.initVdsSystem sends CMD_GET_HW_PROVIDER with no arguments, then
     * CMD_GET_ALL_SUBSYSTEM followed by a 16-byte provider ID.
     */
    public static final int CMD_GET_HW_PROVIDER = 0x0091;
    public static final int CMD_GET_ALL_SUBSYSTEM = 0x0092;
    public static final int CMD_GET_ALL_SUBSYSTEM_DRIVE = 0x0093;
    public static final int CMD_GET_DRIVE_EXTENT = 0x0095;
    public static final int CMD_GET_LUNS = 0x0094;
    public static final int CMD_GET_CONTROLLERS = 0x0096;
    public static final int CMD_GET_LUN_PLEXS = 0x0097;
    public static final int CMD_GET_LUN_PLEX_EXTENTS = 0x0098;
    public static final int CMD_GET_CONTROLLER_LUN = 0x0099;
   
    
    public static final int CMD_SET_SUBSYSTEM_STATUS = 0x0121;
    public static final int CMD_SET_DRIVE_STATUS = 0x0122;
    public static final int CMD_SET_CONTROLLER_STATUS = 0x0123;
    public static final int CMD_REPLACE_DRIVE = 0x0124;
    public static final int CMD_RESET_CTRL = 0x0125;
    public static final int CMD_LUNS_DELETE = 0x0200;
    /**
     * CMD_CREATE_LUN is declared out of numeric order. Nothing here stops two constants from
     * sharing a value, so compare any new code with every value in this interface.
     */
    public static final int CMD_CREATE_LUN = 0x0120;
    public static final int CMD_ADD_LUN_PLEX = 0x0201;
    
    public static final int CMD_REMOVE_LUN_PLEX = 0x0202;
    public static final int CMD_QUERY_MAX_LUN_EXTEND_SIZE = 0x0203;
    public static final int CMD_LUN_EXTEND = 0x0204;
    public static final int CMD_LUN_QUERY_HINTS = 0x0205;
    public static final int CMD_LUN_APPLY_HINTS = 0x0206;
    public static final int CMD_LUN_SET_STATUS = 0x0207;
    public static final int CMD_LUN_SET_MASK = 0x0208;
    public static final int CMD_LUN_QUERY_ACTIVE_CTRL = 0x0209;
    public static final int CMD_LUN_ASSOCIATE_CTRL = 0x0210;
    public static final int CMD_LUN_GET_IDENTIFY_DATA = 0x0211;
    public static final int CMD_LUN_SHRINK = 0x0212;
    public static final int CMD_LUN_RECOVER = 0x0213;
    
    public static final int CMD_DRV_SET_FLAGS = 0x0300;
    public static final int CMD_DRV_CLEAR_FLAGS = 0x0301;
    
    public static final int CMD_MAINTENANCE = 0x0126;
    
    public static final int CMD_GET_SW_PROVIDER = 0x0400;
    public static final int CMD_GET_PACKS = 0x0401;
    public static final int CMD_GET_DISKS = 0x0402;
    public static final int CMD_DISK_CONVERT_STYLE = 0x0403;
    public static final int CMD_GET_PARTITIONS = 0x0404;
    public static final int CMD_CREATE_PARTITION = 0x0405;
    public static final int CMD_DELETE_PARTITION = 0x0406;
    public static final int CMD_FORMAT_PARTITION = 0x0407;
    
    public static final int CMD_GET_VOLUME = 0x0409;
    public static final int CMD_GET_VOLUME_PLEX = 0x0410;
    public static final int CMD_QUERY_VOLUME_PLEX_EXTENT = 0x0411;

    public static final int CMD_HW_PROVIDER_REFRESH = 0x0500;
}
