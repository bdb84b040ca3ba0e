package jalterix.data;

/** The values a page field accepts (Device.getPageDataValueList). */
public class ValidValueList
{
	int[] values;
	public ValidValueList(int[] values)
	{
		this.values=values;
	}
	public int[] getValueList()
	{
		return values;
	}
}
