package jalterix.data;

import javax.swing.JComboBox;

// A combo box whose items stand for values of a device page field.
public class MyComboBox extends JComboBox
{
	public String[] itemStrings;
	public int[] valueList;
	public int baseIndex = 0;

	public MyComboBox()
	{
	}

	public void makeItemStrings()
	{
	}

	public void setSelectedByValue(int value)
	{
		for (int i = 0; i < valueList.length; i++)
			if (valueList[i] == value)
				setSelectedIndex(i);
	}

	public int getSelectedValue()
	{
		return valueList[getSelectedIndex()];
	}

	public int getSelectedValueListIndex()
	{
		return getSelectedIndex() + baseIndex;
	}
}
