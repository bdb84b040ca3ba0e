/*
 * Signals a failed VDS command, with the opcode in hex plus either a text status or a numeric
 * status and hex additional status.
 */
package jalterix.vds;

public class VdsException extends Exception
{
    public VdsException(int opCode, String des)
    {
        super("VDS Command Exception on Cmd: 0x"+Integer.toHexString(opCode)+", Status:"+des);
    }
    
    public VdsException(int opCode,int status,int addStatus)
    {
        super("VDS Command Exception on Cmd: 0x"+Integer.toHexString(opCode)+" ,Status:"+status+" ,addStatus:0x"+Integer.toHexString(addStatus));
    }
}
