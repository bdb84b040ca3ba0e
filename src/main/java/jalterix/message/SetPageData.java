package jalterix.message;

import java.util.ArrayList;

import tool.Tool;

/** Changes to one controller page: blocks of (field, mask, value); mask 0 writes the whole field. */
public class SetPageData
{
	int page,subPage;
	ArrayList blocks=new ArrayList();

	public void setPageNumber(int page,int subPage)
	{
		this.page=page;
		this.subPage=subPage;
	}
	public void clearPageData()
	{
		blocks.clear();
	}
	public void addDataBlock(long field,int mask,long value)
	{
		blocks.add(new long[]{field,mask,value});
	}
	/** page, sub-page, block count (4 bytes each), then per block field (4), mask (4), value (8). */
	public byte[] toBytes()
	{
		byte[] b=new byte[12+16*blocks.size()];
		Tool.setValue(b,page,0,4);
		Tool.setValue(b,subPage,4,4);
		Tool.setValue(b,blocks.size(),8,4);
		for(int i=0;i<blocks.size();i++)
		{
			long[] k=(long[])blocks.get(i);
			Tool.setValue(b,k[0],12+16*i,4);
			Tool.setValue(b,k[1],16+16*i,4);
			Tool.setValue(b,k[2],20+16*i,8);
		}
		return b;
	}
}
