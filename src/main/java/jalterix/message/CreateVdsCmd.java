/*
 * Builds VDS request buffers, one method per operation, each sized for its own fixed fields plus
 * any variable lists or strings. Hardware-side targets (LUNs, drives, controllers, plexes) are
 * addressed by their system's hardware provider ID at offset 4 and subsystem ID at 20. Disk,
 * partition and volume targets instead use the host's software provider at 4 and the pack ID at
 * 20. The target's own ID usually follows at 36, with parameters from 52. Every builder stores its
 * new buffer in the public rc field before returning it, and the static checkVDSStatus reads a
 * reply buffer rather than building one.
 */
package jalterix.message;

import jalterix.data.EIObject;
import jalterix.data.SubSystem;
import jalterix.data.VdsController;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDrive;
import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.data.VdsPack;
import jalterix.data.VdsPartition;
import jalterix.data.VdsProvider;
import jalterix.data.VdsVolume;
import jalterix.vds.VdsCode;
import jalterix.vds.VdsException;
import jalterix.vds.VdsSystem;

import java.util.List;

import tool.Tool;

// Builds VDS command buffers: the command code sits in bytes 2-3, followed by 16-byte object IDs and parameters.
public class CreateVdsCmd {
    /**
     * Each builder replaces this with a fresh array, so a buffer a caller already holds is not
     * touched by later calls; rc itself only refers to the most recent one.
     */
    public byte [] rc;
    /**
     * 100 bytes is the 4-byte header plus two 48-byte triples of provider, subsystem and LUN IDs.
     * The first triple (4, 20, 36) addresses lun, the second (52, 68, 84) addlun, each read from
     * that LUN's own system, so the two LUNs need not share a provider or subsystem.
     */
    public byte[] addLunPlex(VdsLun lun , VdsLun addlun) {
        rc = new byte[100];
        Tool.setValue(rc, VdsCode.CMD_ADD_LUN_PLEX, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        System.arraycopy(addlun.vds.hwProvider.getID(), 0, rc, 52, 16);
        System.arraycopy(addlun.vds.subs.getID(), 0, rc, 68, 16);
        System.arraycopy(addlun.getID(), 0, rc, 84, 16);        
        return rc;
    }

    /**
     * Copies exactly VDS_HINT_SIZE bytes of hint.source after the LUN address; System.arraycopy
     * throws IndexOutOfBoundsException if the source array is shorter.
     */
    public byte[] applyLunHints(VdsLun lun , VdsHint hint) {
        rc = new byte[52 + VdsHint.VDS_HINT_SIZE ];
        Tool.setValue(rc, VdsCode.CMD_LUN_APPLY_HINTS, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        System.arraycopy(hint.source, 0, rc, 52, VdsHint.VDS_HINT_SIZE );
        return rc;        
    }
  
    /**
     * Example: 2 active and 1 inactive controller give 56+32+16 = 104 bytes, with active IDs at 56
     * and 72 and the inactive ID at 88. Both lists must hold only VdsController objects or the
     * casts below throw ClassCastException.
     */
    public byte[] associateController(VdsLun lun , List activeCon , List inactiveCon ) {
        rc = new byte[56 +activeCon.size()*16 +inactiveCon.size()*16];
        Tool.setValue(rc, VdsCode.CMD_LUN_ASSOCIATE_CTRL , 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        
        // The two 2-byte counts at 52 and 54 are what let a reader split the single ID run into
        // its active and inactive parts.
        Tool.setValue(rc, activeCon.size() , 52, 2);
        Tool.setValue(rc, inactiveCon.size() , 54, 2);
        for(int i = 0 ;i  < activeCon.size() ;i++){
            VdsController con = (VdsController)activeCon.get(i);
            System.arraycopy(con.getID(), 0, rc, 56 + i*16, 16);
        }
        for(int i = 0 ;i  < inactiveCon.size() ;i++){
            VdsController con = (VdsController)inactiveCon.get(i);
            // Inactive IDs start right after the last active one, hence the activeCon.size()*16
            // shift.
            System.arraycopy(con.getID(), 0, rc, 56 + activeCon.size()*16+i*16 , 16);
        }
       
        return rc;        
    }    
    
    /**
     * Treats a nonzero 4-byte value at offset 4 of a reply as failure and throws VdsException with
     * the 2-byte value at offset 2, that status, and the 4-byte value at 8; a zero status returns
     * silently.
     */
    public static void checkVDSStatus(byte[] data) throws VdsException{
        if (Tool.getInt(data, 4, 4)!=0){
            throw new VdsException(Tool.getInt(data, 2, 2),Tool.getInt(data, 4, 4),Tool.getInt(data, 8, 4));
        }
    }
    
    /**
     * Disk-side address, then three 2-byte flags at 52, 54 and 56; bytes 58-59 of the 60-byte
     * buffer stay zero.
     */
    public byte[] cleanDisk( VdsDisk disk ,  int force,int forceOEM,int full){
        rc = new byte[60];
        Tool.setValue(rc, 1030, 2, 2);
        System.arraycopy(disk.hostSys.swProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(disk.pack.getID(), 0, rc, 20, 16);
        System.arraycopy(disk.getID(), 0, rc, 36, 16);
        
        Tool.setValue(rc, force , 52, 2);
        Tool.setValue(rc, forceOEM , 54, 2);
        Tool.setValue(rc, full , 56, 2);
        
        return rc;
    }
    
    
    /**
     * Same layout as setDriveFlag, differing only in the command code; the flag is written as a
     * 4-byte value at 52.
     */
    public byte[] clearDriveFlag(VdsDrive d,int flag){
        rc = new byte[56];
        Tool.setValue(rc, VdsCode.CMD_DRV_CLEAR_FLAGS, 2, 2);
        System.arraycopy(d.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(d.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(d.getID(), 0, rc, 36, 16);
        Tool.setValue(rc, flag , 52, 4);
        return rc;
    }
    
    /**
     * The disk is located through its host's software provider and its pack, not a hardware
     * subsystem; style takes 4 bytes at 52.
     */
    public byte[] convertDiskStyle(VdsDisk disk ,int style){
        rc = new byte[56];
        Tool.setValue(rc, VdsCode.CMD_DISK_CONVERT_STYLE , 2, 2);
        System.arraycopy(disk.hostSys.swProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(disk.pack.getID(), 0, rc, 20, 16);
        System.arraycopy(disk.getID(), 0, rc, 36, 16);

        Tool.setValue(rc, style , 52, 4);
        return rc;        
    }
    
    /**
     * Example: unmask "abc", 2 drives and a 10-byte hint give 56+3+32+10 = 101 bytes, with unmask
     * at 56-58, hint at 59-68 and drive IDs at 69 and 85. The hint length itself is not written,
     * so a reader finds the drive list only by knowing it.
     */
    public byte[] createLun(VdsProvider provider,SubSystem sub,List drives,long size,int lunType,String unmask,byte[] hint){
        rc = new byte[56 + unmask.length()+  drives.size() * 16 + hint.length ];
        Tool.setValue(rc, VdsCode.CMD_CREATE_LUN , 2, 2);
        System.arraycopy(provider.getID(), 0, rc, 4, 16);
        System.arraycopy(sub.getID(), 0, rc, 20, 16);   
        // lunType occupies 36-37, leaving 38-39 zero before the 8-byte size at 40.
        Tool.setValue(rc, lunType , 36, 2);
        Tool.setValue(rc, size , 40, 8);
        Tool.setValue(rc, unmask.length() , 48, 4);
        Tool.setValue(rc, drives.size() , 52, 4);
        System.arraycopy(unmask.getBytes(), 0, rc, 56 , unmask.length());
        // The hint goes between unmask and the drive list, so the drive offsets below must add
        // hint.length.
        System.arraycopy(hint, 0, rc, 56 + unmask.length() , hint.length);
        for (int i = 0 ;i < drives.size() ;i++){
            VdsDrive d = (VdsDrive)drives.get(i);
            System.arraycopy(d.getID(), 0, rc, 56 + unmask.length()+ hint.length + i * 16 , 16);
        }
        return rc;
    }
    
    /**
     * Uses only the standard LUN address: provider, subsystem, LUN.
     */
    public byte[] delLun(VdsLun lun){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_LUNS_DELETE, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);   
        return rc;
    }

    /**
     * No partition ID is sent; the partition is identified by its disk's address plus its 8-byte
     * offset at 52. The two force values follow as 2-byte fields at 60 and 62.
     */
    public byte[] delPartition(VdsPartition part,int force, int forceP){
        rc = new byte[64];
        Tool.setValue(rc, VdsCode.CMD_DELETE_PARTITION, 2, 2);
        System.arraycopy(part.hostSys.swProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(part.disk.pack.getID(), 0, rc, 20, 16);
        System.arraycopy(part.disk.getID(), 0, rc, 36, 16); 
        Tool.setValue(rc, part.getOffset() , 52, 8);
        Tool.setValue(rc, force , 60, 2);
        Tool.setValue(rc, forceP , 62, 2);
        return rc;
    }
    
    /**
     * Example: label "DATA" gives 76+4 = 80 bytes with the label at 76-79. Offset is 8 bytes at
     * 52, size 4 bytes at 60, then four 2-byte options and a 4-byte label length at 72.
     */
    public byte[] formatPartition(VdsPartition part,int type,int force,int quick,int enableCompress,String label){
        rc = new byte[76 + label.length() ];
        Tool.setValue(rc, VdsCode.CMD_FORMAT_PARTITION, 2, 2);
        System.arraycopy(part.hostSys.swProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(part.disk.pack.getID(), 0, rc, 20, 16);
        System.arraycopy(part.disk.getID(), 0, rc, 36, 16);            
        Tool.setValue(rc, part.getOffset(), 52, 8);     
        Tool.setValue(rc, part.getSize(), 60, 4);  
        Tool.setValue(rc, type , 64, 2);
        Tool.setValue(rc, force , 66, 2);
        Tool.setValue(rc, quick , 68, 2);
        Tool.setValue(rc, enableCompress , 70, 2);
        Tool.setValue(rc, label.length() , 72, 4);
        System.arraycopy(label.getBytes(), 0, rc, 76 , label.length());
        return rc;
    }
    
    /**
     * Standard hardware address with the controller's ID in the object slot at 36.
     */
    public byte[] getAssociateLun(VdsController con){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_GET_CONTROLLER_LUN, 2, 2);
        System.arraycopy(con.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(con.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(con.getID(), 0, rc, 36, 16); 
        return rc;        
    }
    
    /**
     * Only provider and subsystem, 36 bytes; getDrive and getLun use the same shape with different
     * command codes.
     */
    public byte[] getController(VdsProvider provider,SubSystem sub) {
        rc = new byte[36];
        Tool.setValue(rc, VdsCode.CMD_GET_CONTROLLERS, 2, 2);
        System.arraycopy(provider.getID(), 0, rc, 4, 16);
        System.arraycopy(sub.getID(), 0, rc, 20, 16);
        return rc;
    }
    
    /**
     * The provider is passed in rather than read from the pack, so the caller chooses which
     * provider's view of the pack is queried.
     */
    public byte[] getDisk(VdsProvider pro,VdsPack pack){
        rc = new byte[36];
        Tool.setValue(rc, VdsCode.CMD_GET_DISKS, 2, 2);
        System.arraycopy(pro.getID(), 0, rc, 4, 16);
        System.arraycopy(pack.getID(), 0, rc, 20, 16);   
        return rc;
    }
    
    public byte[] getDrive(VdsProvider provider,SubSystem sub){
        rc = new byte[36];
        Tool.setValue(rc, VdsCode.CMD_GET_ALL_SUBSYSTEM_DRIVE, 2, 2);
        System.arraycopy(provider.getID(), 0, rc, 4, 16);
        System.arraycopy(sub.getID(), 0, rc, 20, 16);       
        return rc; 
    }
    
    /**
     * Standard hardware address with the drive's ID at 36.
     */
    public byte[] getDriveExtent(VdsDrive drive){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_GET_DRIVE_EXTENT, 2, 2);
        System.arraycopy(drive.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(drive.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(drive.getID(), 0, rc, 36, 16);   
        return rc;
    }
    
    /**
     * A 4-byte buffer holding only the command code; no target is needed.
     */
    public byte[] getHwProvider(){
        rc = new byte[4];
        Tool.setValue(rc, VdsCode.CMD_GET_HW_PROVIDER, 2, 2);
        return rc;
    }    
    
    /**
     * Same shape as getController: provider at 4, subsystem at 20.
     */
    public byte [] getLun(VdsProvider provider,SubSystem sub){
        rc = new byte[36];
        Tool.setValue(rc, VdsCode.CMD_GET_LUNS, 2, 2);
        System.arraycopy(provider.getID(), 0, rc, 4, 16);
        System.arraycopy(sub.getID(), 0, rc, 20, 16);        
        return rc;
    }
    
    /**
     * Standard hardware address of the LUN whose plexes are listed.
     */
    public byte[] getLunPlex(VdsLun lun){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_GET_LUN_PLEXS, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);   
        return rc;        
    }
    
    /**
     * A plex is addressed through its LUN: the LUN ID sits at 36 and the plex's own ID at 52,
     * hence 68 bytes.
     */
    public byte[] getLunPlexExtent(VdsLunPlex plex){
        rc = new byte[68];
        Tool.setValue(rc, VdsCode.CMD_GET_LUN_PLEX_EXTENTS, 2, 2);
        System.arraycopy(plex.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(plex.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(plex.lun.getID(), 0, rc, 36, 16);   
        System.arraycopy(plex.getID(), 0, rc, 52, 16);   
        return rc;         
    }
    
    /**
     * Disk-side address: software provider from hostSys, pack, then disk.
     */
    public byte[] getPartition(VdsDisk disk){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_GET_PARTITIONS, 2, 2);
        System.arraycopy(disk.hostSys.swProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(disk.pack.getID(), 0, rc, 20, 16);
        System.arraycopy(disk.getID(), 0, rc, 36, 16);  
        return rc;        
    }
    
    /**
     * Provider ID only, 20 bytes.
     */
    public byte[] getSubSystem(VdsProvider provider){
        rc = new byte[20];
        Tool.setValue(rc, VdsCode.CMD_GET_ALL_SUBSYSTEM, 2, 2);
        System.arraycopy(provider.getID(), 0, rc, 4, 16);
        return rc;
    }
    
    /**
     * Header-only request like getHwProvider.
     */
    public byte[] getSwProvider(){
        rc = new byte[4];
        Tool.setValue(rc, VdsCode.CMD_GET_SW_PROVIDER, 2, 2); 
        return rc;
    }
    
    /**
     * Provider and pack given directly, as in getDisk.
     */
    public byte[] getVolume(VdsProvider pro,VdsPack pack){
        rc = new byte[36];
        Tool.setValue(rc, VdsCode.CMD_GET_VOLUME, 2, 2);
        System.arraycopy(pro.getID(), 0, rc, 4, 16);
        System.arraycopy(pack.getID(), 0, rc, 20, 16);  
        return rc;
    }
    
    /**
     * Volumes use the disk-side scheme: software provider at 4, pack at 20, volume at 36.
     */
    public byte[] getVolumeDiskExtent(VdsVolume vol){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_QUERY_VOLUME_PLEX_EXTENT, 2, 2);
        System.arraycopy(vol.hostSys.swProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(vol.pack.getID(), 0, rc, 20, 16);
        System.arraycopy(vol.getID(), 0, rc, 36, 16); 
        return rc;
    }
    
    /**
     * Same addressing as getVolumeDiskExtent; only the command code differs.
     */
    public byte[] getVolumePlex(VdsVolume vol){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_GET_VOLUME_PLEX, 2, 2);
        System.arraycopy(vol.hostSys.swProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(vol.pack.getID(), 0, rc, 20, 16);
        System.arraycopy(vol.getID(), 0, rc, 36, 16); 
        return rc;
    }
    
    
    /**
     * Example: 3 drives give 62+48 = 110 bytes with IDs at 62, 78 and 94. The new size is 8 bytes
     * at 52 and the drive count 2 bytes at 60.
     */
    public byte [] lunExtend(VdsLun lun,long size ,List drives){
        rc = new byte[62 + drives.size()*16];
        Tool.setValue(rc, VdsCode.CMD_LUN_EXTEND, 2, 2); 
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);    
        Tool.setValue(rc, size , 52, 8);
        Tool.setValue(rc, drives.size() , 60, 2);
        for(int  i = 0 ;i < drives.size() ;i ++){
            VdsDrive d = (VdsDrive)drives.get(i);
            System.arraycopy(d.getID(), 0, rc, 62 + i*16, 16);
        }
        return rc;
    }
    
    /**
     * Standard LUN address with no parameters.
     */
    public byte [] lunRecover(VdsLun lun){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_LUN_RECOVER, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);  
        return rc;
    }
    
    /**
     * Unlike lunExtend, no drive list is sent; only the 8-byte size at 52.
     */
    public byte[] lunShrink(VdsLun lun,long size){
        rc = new byte[60];
        Tool.setValue(rc, VdsCode.CMD_LUN_SHRINK, 2, 2); 
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);             
        Tool.setValue(rc, size , 52, 8);
        return rc;                
    }
    
    /**
     * Layout differs from the other builders: provider at 4, a 2-byte target type and 16-byte
     * target ID at 20-37, subsystem at 38-53, then opCode (2 bytes), opType and times (4 bytes
     * each).
     */
    public byte[] maintenance(EIObject target,int opCode,int opType,int times){
        rc = new byte[64];
        Tool.setValue(rc, VdsCode.CMD_MAINTENANCE, 2, 2);
        System.arraycopy(target.vds.hwProvider.getID(), 0, rc, 4, 16);
        // Placed at 38 because the type-tagged target fills 20-37.
        System.arraycopy(target.vds.subs.getID(), 0, rc, 38, 16); 
        Tool.setValue(rc, opCode , 54, 2);
        Tool.setValue(rc, opType , 56, 4);
        Tool.setValue(rc, times , 60, 4);
        // Target type code at 20, target ID at 22
        if (target instanceof  SubSystem){
            Tool.setValue(rc, 0 , 20, 2);
            System.arraycopy(((SubSystem)target).getID(), 0, rc, 22, 16); 
        }
        else if (target instanceof  VdsController){
            Tool.setValue(rc, 1 , 20, 2);
            System.arraycopy(((VdsController)target).getID(), 0, rc, 22, 16); 
        }                
        else if (target instanceof  VdsDrive){
            Tool.setValue(rc, 2 , 20, 2);
            System.arraycopy(((VdsDrive)target).getID(), 0, rc, 22, 16); 
        }
        // When target is none of the three checked types, bytes 20-37 are left as allocated, all
        // zero.
        return rc;
    }
    
    /**
     * Standard LUN address with no parameters.
     */
    public byte[] queryActiveController(VdsLun lun){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_LUN_QUERY_ACTIVE_CTRL, 2, 2);        
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16); 
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        return rc;
    }
    
    /**
     * Same request shape as queryActiveController apart from the command code.
     */
    public byte[] queryLunHints(VdsLun lun){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_LUN_QUERY_HINTS, 2, 2); 
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16); 
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        return rc;  
    }
    
    /**
     * Example: 2 drives give 54+32 = 86 bytes; the count is 2 bytes at 52 and IDs start at 54, so
     * the list begins 8 bytes earlier than in lunExtend, which has no size field.
     */
    public byte[] queryMaxLunExtendSize(VdsLun lun,List drives){
        rc = new byte[54  + drives.size()*16];
        Tool.setValue(rc, VdsCode.CMD_QUERY_MAX_LUN_EXTEND_SIZE, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16); 
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        Tool.setValue(rc, drives.size() , 52, 2);
        for(int i = 0 ; i < drives.size() ;i++){
            VdsDrive d = (VdsDrive)drives.get(i);
            System.arraycopy(d.getID(), 0, rc, 54 + i*16, 16);
        }
        return rc;
    }
    
    /**
     * Provider ID only, 20 bytes.
     */
    public byte[] refreshProvider(VdsProvider pro){
        rc = new byte[20];
        Tool.setValue(rc, VdsCode.CMD_HW_PROVIDER_REFRESH, 2, 2);
        System.arraycopy(pro.getID(), 0, rc, 4, 16);
        return rc;
    }
    
    /**
     * Same 100-byte two-triple layout as addLunPlex; the second triple is read from the plex's own
     * system.
     */
    public byte[] removeLunPlex(VdsLun lun,VdsLunPlex removeLunPlex){
        rc = new byte[100];
        Tool.setValue(rc, VdsCode.CMD_REMOVE_LUN_PLEX, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        System.arraycopy(removeLunPlex.vds.hwProvider.getID(), 0, rc, 52, 16);
        System.arraycopy(removeLunPlex.vds.subs.getID(), 0, rc, 68, 16);
        System.arraycopy(removeLunPlex.getID(), 0, rc, 84, 16);        
        return rc;        
    }

    /**
     * Only the original drive's provider and subsystem are sent; the replacement contributes just
     * its ID at 52.
     */
    public byte[] replaceDrive(VdsDrive original,VdsDrive replacement){
        rc = new byte[68];
        Tool.setValue(rc, VdsCode.CMD_REPLACE_DRIVE, 2, 2);
        System.arraycopy(original.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(original.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(original.getID(), 0, rc, 36, 16);
        System.arraycopy(replacement.getID(), 0, rc, 52, 16);        
        return rc;
    }
  
    /**
     * Standard hardware address with the controller's ID at 36.
     */
    public byte[] resetController(VdsController con){
        rc = new byte[52];
        Tool.setValue(rc, VdsCode.CMD_RESET_CTRL, 2, 2);
        System.arraycopy(con.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(con.vds.subs.getID(), 0, rc, 20, 16); 
        System.arraycopy(con.getID(), 0, rc, 36, 16);
        return rc;
    }    
    
    /**
     * Status is a 2-byte field at 52 in the 56-byte buffer, leaving 54-55 zero.
     */
    public byte[] setControllerStatus(VdsController con,int status){
        rc = new byte[56];
        Tool.setValue(rc, VdsCode.CMD_SET_CONTROLLER_STATUS, 2, 2);
        System.arraycopy(con.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(con.vds.subs.getID(), 0, rc, 20, 16); 
        System.arraycopy(con.getID(), 0, rc, 36, 16);
        Tool.setValue(rc, status, 52, 2);
        return rc;        
    }    
    
    /**
     * Same layout as clearDriveFlag; flag is 4 bytes at 52.
     */
    public byte[] setDriveFlag(VdsDrive d,int flag){
        rc = new byte[56];
        Tool.setValue(rc, VdsCode.CMD_DRV_SET_FLAGS, 2, 2);
        System.arraycopy(d.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(d.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(d.getID(), 0, rc, 36, 16);
        Tool.setValue(rc, flag , 52, 4);
        return rc;
    }

    /**
     * Unlike the flag setters, status takes 2 bytes at 52.
     */
    public byte[] setDriveStatus(VdsDrive d,int status){
        rc = new byte[56];
        Tool.setValue(rc, VdsCode.CMD_SET_DRIVE_STATUS, 2, 2);
        System.arraycopy(d.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(d.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(d.getID(), 0, rc, 36, 16);
        Tool.setValue(rc, status , 52, 2);
        return rc;        
    }
    
    /**
     * Example: unmask "abc" gives 54+3 = 57 bytes. The length is a 2-byte field at 52 here,
     * whereas createLun writes it as 4 bytes at 48.
     */
    public byte[] setLunMask(VdsLun lun,String unmask){
        rc = new byte[54 + unmask.length()];
        Tool.setValue(rc, VdsCode.CMD_LUN_SET_MASK, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        Tool.setValue(rc, unmask.length() , 52, 2);
        // The encoded string is written through Tool.setValue with unmask.length() as the size.
        Tool.setValue(rc, unmask.getBytes() , 54, unmask.length());
        return rc;
    }
    
    /**
     * Standard LUN address followed by a 2-byte status at 52.
     */
    public byte[] setLunStatus(VdsLun lun, int status){
        rc = new byte[56];
        Tool.setValue(rc, VdsCode.CMD_LUN_SET_STATUS, 2, 2);
        System.arraycopy(lun.vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(lun.vds.subs.getID(), 0, rc, 20, 16);
        System.arraycopy(lun.getID(), 0, rc, 36, 16);
        Tool.setValue(rc, status, 52, 2);
        return rc;        
    }
    
    /**
     * Takes the system itself rather than a child object, so no object ID is sent and the status
     * moves up to 36.
     */
    public byte[] setSystemStatus(VdsSystem vds,int status){
        rc = new byte[40];
        Tool.setValue(rc, VdsCode.CMD_SET_SUBSYSTEM_STATUS, 2,2);
        System.arraycopy(vds.hwProvider.getID(), 0, rc, 4, 16);
        System.arraycopy(vds.subs.getID(), 0, rc, 20, 16);
        Tool.setValue(rc, status,36, 2);
        return rc;
    }
}
