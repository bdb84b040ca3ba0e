/*
 * Holds a controller's settings, with built-in values that are replaced from a live Device when
 * one is given. The Device constructor copies names, cache, serial-port, host-queue and LAN data
 * through mapping() and the clock through updateTime(); update() and updateTime() can be called
 * again later to refresh them. The inner ControllerParameter reads the outer fields directly, so
 * it always shows the latest refresh. Serial ports are exposed as {emulation, baud index} pairs
 * and LAN ports as six-string rows.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.message.SetPageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class DummyParameter
{  
	/**
	 * Inner (non-static) view over the enclosing instance's fields; it keeps no state of its own.
	 */
	public class ControllerParameter
	{
		ControllerParameter()
		{
		}
		
		public String getBrVersion()
		{
			return BrVersion;
		}
		
		public int getCacheOptimization()
		{
			return curOptimizeOption;
		}

		public String getCacheSize()
		{
			return CacheSize;
		}

		public String getControllerName()
		{
			return CtlrName;
		}

		public String getCputype()
		{
			return CpuType;
		}
		
		/**
		 * Returns the controller zone's offset minus the local default zone's offset, both taken
		 * at epoch 0, in milliseconds; with a zone value of 4 ("GMT+01:00") and a local zone of
		 * GMT it returns 3600000.
		 */
		public int getCtlrTimeOffset()
		{
			String timeZone="GMT"+getTimeZoneString(getTimeZone());
			TimeZone tzRemote=TimeZone.getTimeZone(timeZone);
			TimeZone tzLocal=TimeZone.getDefault();
			return tzRemote.getOffset(0)-tzLocal.getOffset(0);
		}
		
		/**
		 * Shifts the stored controller time by the zone difference, so that formatting it in the
		 * local zone shows the controller's wall clock.
		 */
		public long getDateTime()
		{
			return dateTime+getCtlrTimeOffset();
		}

		public String getFwVersion()
		{
			return FwVersion;
		}

		public int getSdramEcc()
		{
			return sdramECC;
		}

		public String getSerialNumber()
		{
			return SerialNo;
		}

		public int getTimeZone()
		{
			return timeZone;
		}
		
		/**
		 * Treats the value as a count of quarter hours and formats it as a sign followed by HH:MM;
		 * for example -22 gives "-05:30" (22/4=5 hours, 22%4=2 quarters, which is 30 minutes).
		 */
		public String getTimeZoneString(int timeZone)
		{
			String tzString="";
			if (timeZone<0)
			{
				tzString="-";
				timeZone*=-1;
			}
			else
				tzString="+";
			// Hours are zero-padded to two digits; minutes are "00" or the number of quarters
			// times 15.
			tzString+=(((timeZone/4)<10)?"0":"")+Integer.toString(timeZone/4)+":"+(((timeZone%4)==0)?"00":Integer.toString((timeZone%4)*15));
			return tzString;
		}
		
		public String getUniqueID()
		{
			return uniqueID;
		}
		
		public int getWriteBackStatus()
		{
			return curWriteOption;
		}
	}
	
	String BrVersion;
	String CacheSize;
	String CpuType;
	String CtlrName;
	String FwVersion;
	String SerialNo;
	public ControllerParameter controllerParam;
	int curBaudOfCom1;
	int curBaudOfCom2;
	int curEmulationOfCom1;
	int curEmulationOfCom2;
	String curGatewayOfLan0;
	String curGatewayOfLan1;
	String curIpAddressOfLan0;
	String curIpAddressOfLan1;
	int curLunPerID;
	int curMaxQueue;
	int curNetTypeOfLan0;
	int curNetTypeOfLan1;
	int curOptimizeOption;
	String curSubnetOfLan0;
	String curSubnetOfLan1;
	int curWriteOption;
	long dateTime;
	int lanPortCnt;
	/**
	 * One row per LAN port, holding in order the IP type, address, mask, gateway, MAC and physical
	 * channel number.
	 */
	String[][] lanPortParam;
	String macAddrOfLan0;
	String macAddrOfLan1;
	Device realDevice;
	int[] rs232BaudIndex;
	int[] rs232Emulation;
	int rs232PortCnt=2;
	int sdramECC;
	public SetPageData setPageData;
	int timeZone;
	String uniqueID;
	
	/**
	 * Because mapping() dereferences the device with no null check, this constructor needs a
	 * non-null device; mapping() also allocates the serial and LAN arrays that the getters read.
	 */
	public DummyParameter(Device device)
	{
		lanPortCnt=2;
		curEmulationOfCom1=1;
		curEmulationOfCom2=0;
		curBaudOfCom1=7;
		curBaudOfCom2=6;
		curNetTypeOfLan0=0;
		curNetTypeOfLan1=1;
		curIpAddressOfLan0="192.168.199.249";
		curIpAddressOfLan1="10.10.105.111";
		curSubnetOfLan0="255.255.0.0";
		curSubnetOfLan1="255.255.255.0";
		curGatewayOfLan0="192.168.1.254";
		curGatewayOfLan1="10.10.105.254";
		macAddrOfLan0="00:D0:23:04:B3:63";
		macAddrOfLan1="00:D0:87:CE:54:CA";
		curMaxQueue=9;
		curLunPerID=8;
		setPageData=new SetPageData();
		controllerParam=new ControllerParameter();
		timeZone=33;
		dateTime=new Date().getTime();
		sdramECC=1;
		uniqueID="";
		CtlrName="";
		CpuType="";
		CacheSize="";
		FwVersion="";
		BrVersion="";
		SerialNo="";
		curWriteOption=1;
		curOptimizeOption=1;
		
		realDevice=device;
		mapping();		
		updateTime();
	}
	
	/**
	 * Standalone defaults; here the arrays are filled from the single per-port fields, and the
	 * physical channel column is set to "-1".
	 */
	public DummyParameter()
	{
		lanPortCnt=2;
		curEmulationOfCom1=1;
		curEmulationOfCom2=0;
		curBaudOfCom1=7;
		curBaudOfCom2=6;
		curNetTypeOfLan0=0;
		curNetTypeOfLan1=1;
		curIpAddressOfLan0="192.168.199.249";
		curIpAddressOfLan1="10.10.105.111";
		curSubnetOfLan0="255.255.0.0";
		curSubnetOfLan1="255.255.255.0";
		curGatewayOfLan0="192.168.1.254";
		curGatewayOfLan1="10.10.105.254";
		macAddrOfLan0="00:D0:23:04:B3:63";
		macAddrOfLan1="00:D0:87:CE:54:CA";
		curMaxQueue=9;
		curLunPerID=8;
		setPageData=new SetPageData();
		controllerParam=new ControllerParameter();
		timeZone=33;
		dateTime=new Date().getTime();
		sdramECC=1;
		uniqueID="";
		CtlrName="";
		CpuType="";
		CacheSize="";
		FwVersion="";
		BrVersion="";
		SerialNo="";
		curWriteOption=1;
		curOptimizeOption=1;
		rs232BaudIndex=new int[rs232PortCnt];
		rs232Emulation=new int[rs232PortCnt];
		rs232BaudIndex[0]=curBaudOfCom1;
		rs232BaudIndex[1]=curBaudOfCom2;
		rs232Emulation[0]=curEmulationOfCom1;
		rs232Emulation[1]=curEmulationOfCom2;
		
		lanPortParam=new String[lanPortCnt][6];
		lanPortParam[0][0]=Integer.toString(curNetTypeOfLan0);
		lanPortParam[0][1]=curIpAddressOfLan0;
		lanPortParam[0][2]=curSubnetOfLan0;
		lanPortParam[0][3]=curGatewayOfLan0;
		lanPortParam[0][4]=macAddrOfLan0;
		lanPortParam[0][5]="-1";
		lanPortParam[1][0]=Integer.toString(curNetTypeOfLan1);
		lanPortParam[1][1]=curIpAddressOfLan1;
		lanPortParam[1][2]=curSubnetOfLan1;
		lanPortParam[1][3]=curGatewayOfLan1;
		lanPortParam[1][4]=macAddrOfLan1;
		lanPortParam[1][5]="-1";
	}
	
	public Vector getHostSideParameter()
	{
		Vector v=new Vector();
		v.addElement(Integer.toString(curMaxQueue));
		v.addElement(Integer.toString(curLunPerID));
		return v;
	}
	
	/**
	 * Adds the row arrays themselves rather than copies, so any change a caller makes shows up in
	 * lanPortParam.
	 */
	public Vector getNetworkParameter()
	{
		Vector v=new Vector();
		for (int i=0;i<lanPortCnt;i++)
			v.addElement(lanPortParam[i]);
		return v;
	}
	
	/**
	 * With no device, the mode falls back to 0 and the RCC type below falls back to 2.
	 */
	public int getRedundantParameterModeFlags()
	{
		if (realDevice!=null)
			return realDevice.getPage52().getCurrentRedundantConMode();
		else
			return 0;
	}
	
	public int getRedundantParameterRccType()
	{
		if (realDevice!=null)
			return realDevice.getPage52().getCurrentRedundantConRccChannelType();
	
		return 2;
	}
	
	/**
	 * Builds fresh {emulation, baud index} pairs on each call; rs232PortCnt must not exceed the
	 * length of either array.
	 */
	public Vector getRs232Parameter()
	{
		Vector v=new Vector();
		int[][] portParams=new int[rs232PortCnt][2];
		for (int i=0;i<rs232PortCnt;i++)
		{
			portParams[i][0]=rs232Emulation[i];
			portParams[i][1]=rs232BaudIndex[i];
			v.addElement(portParams[i]);
		}
		return v;
	}

	/**
	 * Overwrites every displayed field from the device, reallocating the serial and LAN arrays to
	 * the counts the device reports.
	 */
	private void mapping()
	{
		CtlrName=realDevice.getControllerName();
		CpuType=realDevice.getCPUType();
		int cacheSize=realDevice.getCachesize();
		int memType=realDevice.getMemoryType();
		// A cache size of zero or less gives an empty string; otherwise the memory type adds a
		// suffix, so size 64 with type 2 gives "64MB(SDRAM)".
		if (cacheSize<=0)
			CacheSize="";
		else
		{
			if (memType==0) // FPG
				CacheSize=cacheSize+"MB(FPG)";
			else if (memType==1) // EDO
				CacheSize=cacheSize+"MB(EDO)";
			else if (memType==2) // SDRAM
				CacheSize=cacheSize+"MB(SDRAM)";
			else if (memType==3) // SDRAM ECC
				CacheSize=cacheSize+"MB(ECC SDRAM)";
			else
				CacheSize=cacheSize+"MB";
		}
		FwVersion=realDevice.getFWVersion();
		BrVersion=realDevice.getBRVersion();
		SerialNo=""+realDevice.getSerialNum();
		uniqueID=Long.toHexString(realDevice.getUID());
		sdramECC=realDevice.getPage00().getECCFun();
		// Bit 0 of the mode gives the write option and bit 8 the optimize option; mode 0x0101 sets
		// both to 1.
		long mode=realDevice.getPage31().getMode();
		curWriteOption=((int)mode)&0x01;
		curOptimizeOption=(((int)mode)&0x0100)>>8;
		rs232PortCnt=realDevice.getPage21().getRs232Count();
		rs232BaudIndex=new int[rs232PortCnt];
		rs232Emulation=new int[rs232PortCnt];
		for (int i=0;i<rs232PortCnt;i++)
		{
			rs232BaudIndex[i]=realDevice.getPage21().getCurrentBaudRateIndex(i);
			// Only bit 0 of each port's mode is kept as its emulation value.
			rs232Emulation[i]=(((int)realDevice.getPage21().getMode(i))&0x01);
		}
		curMaxQueue=realDevice.getPage61().getCurrentHostQueCount();
		curLunPerID=realDevice.getPage61().getCurrentLuns();
		Channel[] lans=realDevice.getNetworkChannel();
		lanPortCnt=lans.length;
		lanPortParam=new String[lanPortCnt][6];
		for (int i=0;i<lanPortCnt;i++)
		{
			ArrayList mechList=new ArrayList();
			byte[] ipEntry=lans[i].getIPEntry(mechList);
			// The IP type stays 0 when the device reports no mechanisms, several mechanisms, or
			// one mechanism outside 1 to 3.
			int iptype=0;
			if (mechList.size()>1)
				iptype=0; // more than one mechanism reported
			else if (mechList.size()==1)
			{
				int type=((Integer)mechList.get(0)).intValue();
				if (type==1)
					iptype=1;
				else if (type==2)
					iptype=2;
				else if (type==3)
					iptype=3;
			}
			
			lanPortParam[i][0]=Integer.toString(iptype);
			lanPortParam[i][1]=lans[i].getIPString(ipEntry);
			lanPortParam[i][2]=lans[i].getIPMaskString(ipEntry);
			lanPortParam[i][3]=lans[i].getIPGateString(ipEntry);
			lanPortParam[i][4]=lans[i].getMacHexString();
			lanPortParam[i][5]=Integer.toString(lans[i].getPhysicalChannelNumber());
		}
	}
	
	public void update()
	{
		mapping();	
	}	
	
	/**
	 * Reads the device clock as seconds (element 0) and a zone value (element 1); if that fails,
	 * the stack trace is printed and the previous values are kept.
	 */
	public void updateTime()
	{
		try
		{
			if (realDevice!=null)
			{
				Vector data=realDevice.getTime();
				// Converts seconds to milliseconds to match Date.getTime().
				dateTime=((Long)data.get(0)).longValue()*1000;
				timeZone=((Integer)data.get(1)).intValue();
			}
			else
			{
				// With no device, the local clock is used and the zone is set to 0.
				dateTime=(new Date()).getTime();
				timeZone=0;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
