/*
 * Shows and applies two host-side controller settings as a pair of combo boxes inside a labelled
 * group box: the maximum queued I/O and the LUNs per SCSI ID. The constructor reads the stored
 * values from the parent frame's controller parameters and then builds the layout. Each combo is
 * filled from limits read through getPage61, or from fixed lists in dummy mode. ApplySetting packs
 * a changed selection into the shared page-data message for page 6 and sends it to the device.
 * setText relabels everything, rebuilds both lists and reselects the stored values.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.message.SetPageData;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;

public class HostSideParamPanel extends JPanel implements SetTextCall{
	QueueComboBox cb_hostMaxQueue = new QueueComboBox(this);

	/**
	 * The cur fields hold what was last read from or sent to the controller, and the sel fields
	 * hold what the combos showed at the last apply; -1 remains only until SetParameter runs.
	 */
	int curMaxQueue = -1;
	int selMaxQueue = -1;
	int curLunPerID = -1;
	int selLunPerID = -1;
	JLabel l_lunPerID = new JLabel();
	FlowLayout flowLayout5 = new FlowLayout();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	FlowLayout flowLayout6 = new FlowLayout();
	GroupBox hostSideBox = new GroupBox();
	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
	LunComboBox cb_lunPerID = new LunComboBox(this);
	JLabel l_hostMaxQueue = new JLabel();

	MainFrame parent = null;
	GridLayout gridLayout1 = new GridLayout();

	/**
	 * SetParameter must run before jbInit, because jbInit selects the combos by selMaxQueue and
	 * selLunPerID. A failure while building is only printed, which leaves the panel partly laid
	 * out.
	 */
	public HostSideParamPanel(MainFrame parent) {
		this.parent = parent;
		SetParameter();
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true only when a differing selection was sent, or was accepted without sending in
	 * dummy mode. It returns false both when nothing changed and when the device rejected the
	 * send.
	 */
	public boolean ApplySetting(){

		boolean changed = false;
		selMaxQueue = cb_hostMaxQueue.getSelectedValue();
		selLunPerID = cb_lunPerID.getSelectedValue();

		// Nothing is sent unless one of the two values differs. The current values are updated
		// only after the send, so a send that throws is reported, returns false and the same
		// selection is sent again on the next apply.
		if(curMaxQueue != selMaxQueue || curLunPerID != selLunPerID){
			// The message object is shared through ctlrParameter, so it is cleared first to drop
			// blocks left from an earlier request.
			SetPageData page = parent.device.ctlrParameter.setPageData;
			page.clearPageData();
			page.setPageNumber(6,1);
			page.addDataBlock(2,0, selMaxQueue);
			// Unlike the queue block, which carries getSelectedValue, the LUN block is filled from
			// getSelectedValueListIndex.
			page.addDataBlock(3,0,cb_lunPerID.getSelectedValueListIndex());

			// In dummy mode no device call is made, yet the current values still advance and a
			// change is reported.
			if (!parent.dummyMode){
				try{
					parent.device.realDevice.setPageData(page);
				}
				catch(EIException eiEx){
					eiEx.printStackTrace();
					parent.msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_3"));
					return false;
				}
				catch(AgentException agEx){
					agEx.printStackTrace();
					parent.msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_3"));
					return false;
				}
			}
			curMaxQueue = selMaxQueue;
			curLunPerID= selLunPerID;
			changed = true;
		}
		return changed;
	}

	/**
	 * Expects the vector's first two elements to be decimal strings, queue value first and LUN
	 * count second; anything else throws from the cast or from parseInt. Selections are reset to
	 * match, so an apply made straight afterwards finds nothing to send.
	 */
	void SetParameter(){
		Vector v = parent.device.ctlrParameter.getHostSideParameter();
		curMaxQueue = Integer.parseInt((String)v.elementAt(0));
		curLunPerID = Integer.parseInt((String)v.elementAt(1));
		selLunPerID = curLunPerID;
		selMaxQueue = curMaxQueue;
	}

	/**
	 * Rereads the stored values, so any selection not yet applied is dropped in favour of what
	 * ctlrParameter holds.
	 */
	void initValue(){
		SetParameter();
		cb_hostMaxQueue.setSelectedByValue(curMaxQueue);
		cb_lunPerID.setSelectedByValue(curLunPerID);
	}

	/**
	 * Stacks the queue row above the LUN row, each with a 169-wide label and an 80-wide combo. The
	 * lists are filled before selecting, because selection by value needs the items to exist.
	 */
	void jbInit() throws Exception {
		hostSideBox.setLayout(verticalFlowLayout3);
		hostSideBox.setLabel(this.parent.getProperty("HostSidePara"));
		cb_lunPerID.setPreferredSize(new Dimension(80, 24));
		cb_lunPerID.setMinimumSize(new Dimension(80, 24));
		setLayout(gridLayout1);
		flowLayout5.setAlignment(FlowLayout.LEFT);
		jPanel4.setLayout(flowLayout6);
		jPanel4.setBackground(parent.secondBackground);
		cb_hostMaxQueue.setMaximumSize(new Dimension(80, 24));
		cb_hostMaxQueue.setMinimumSize(new Dimension(80, 24));
		cb_hostMaxQueue.setPreferredSize(new Dimension(80, 24));
		l_lunPerID.setMaximumSize(new Dimension(169, 20));
		l_lunPerID.setMinimumSize(new Dimension(169, 20));
		l_lunPerID.setPreferredSize(new Dimension(169, 20));
		l_lunPerID.setText(this.parent.getProperty("HostSideLunOfScsi") + ":");
		jPanel5.setLayout(flowLayout5);
		jPanel5.setBackground(parent.secondBackground);
		flowLayout6.setAlignment(FlowLayout.LEFT);
		l_hostMaxQueue.setMaximumSize(new Dimension(169, 20));
		l_hostMaxQueue.setMinimumSize(new Dimension(169, 20));
		l_hostMaxQueue.setPreferredSize(new Dimension(169, 20));
		l_hostMaxQueue.setText(this.parent.getProperty("HostSideMaxQueueIo") + ":");
		verticalFlowLayout3.setVgap(0);
		this.setBackground(parent.secondBackground);
		jPanel5.add(l_lunPerID, null);
		jPanel5.add(cb_lunPerID, null);
		hostSideBox.add(jPanel4, null);
		hostSideBox.add(jPanel5, null);
		jPanel4.add(l_hostMaxQueue, null);
		jPanel4.add(cb_hostMaxQueue, null);
		this.add(hostSideBox, null);
		cb_hostMaxQueue.makeItemStrings();
		cb_hostMaxQueue.setSelectedByValue(selMaxQueue);
		cb_lunPerID.makeItemStrings();
		cb_lunPerID.setSelectedByValue(selLunPerID);
	}

	/**
	 * Refreshes the labels from the parent's properties and rebuilds both lists so the item text
	 * also uses the current properties. It then reselects the stored values in the rebuilt lists.
	 */
	public void setText(){
		hostSideBox.setLabel(parent.getProperty("HostSidePara"));
		l_lunPerID.setText(parent.getProperty("HostSideLunOfScsi") + ":");
		l_hostMaxQueue.setText(parent.getProperty("HostSideMaxQueueIo") + ":");
		cb_lunPerID.setText();
		cb_hostMaxQueue.setText();
		initValue();
	}

	/**
	 * Lists LUN counts as doubling steps between the device's minimum and maximum, or six fixed
	 * counts in dummy mode.
	 */
	static class LunComboBox extends MyComboBox implements SetTextCall{
		private final HostSideParamPanel owner;
		LunComboBox(HostSideParamPanel owner) {
			this.owner = owner;
		}
		public void makeItemStrings(){
			if (!owner.parent.dummyMode){
				int minIndex = owner.parent.device.realDevice.getPage61().getMinLuns();
				int maxIndex = owner.parent.device.realDevice.getPage61().getMaxLuns();
				int itemCount = maxIndex - minIndex + 1;
				itemStrings = new String[itemCount];
				valueList = new int[itemCount];
				baseIndex = 1;
				// i doubles on each pass, so a minimum of 1 and a maximum of 8 give items 1, 2, 4
				// and 8 at indexes 0 to 3.
				for (int i=minIndex, index = 0; i<= maxIndex; i *= 2, index++){
					// Counts of 0 or 1 take the singular label; larger counts take the plural one.
					if (i<=1){
						owner.cb_lunPerID.addItem(i + " " + owner.parent.getProperty("LUN"));
						itemStrings[index] = i + " " + owner.parent.getProperty("LUN");
					}
					else{
						owner.cb_lunPerID.addItem(i + " " + owner.parent.getProperty("LUNs"));
						itemStrings[index] =i + " " + owner.parent.getProperty("LUNs");
					}
					valueList[index] = i;
				}
			}
			else{
				// Dummy mode lists the counts 1 to 32, each with a value equal to its count.
				itemStrings = new String[6];
				valueList = new int[6];
				addItem(1 + " " + owner.parent.getProperty("LUN"));
				addItem(2 + " " + owner.parent.getProperty("LUNs"));
				addItem(4 + " " + owner.parent.getProperty("LUNs"));
				addItem(8 + " " + owner.parent.getProperty("LUNs"));
				addItem(16 + " " + owner.parent.getProperty("LUNs"));
				addItem(32 + " " + owner.parent.getProperty("LUNs"));
				itemStrings[0] = 1 + " " + owner.parent.getProperty("LUN");
				itemStrings[1] = 2 + " " + owner.parent.getProperty("LUNs");
				itemStrings[2] = 4 + " " + owner.parent.getProperty("LUNs");
				itemStrings[3] = 8 + " " + owner.parent.getProperty("LUNs");
				itemStrings[4] = 16 + " " + owner.parent.getProperty("LUNs");
				itemStrings[5] = 32 + " " + owner.parent.getProperty("LUNs");
				valueList[0] = 1;
				valueList[1] = 2;
				valueList[2] = 4;
				valueList[3] = 8;
				valueList[4] = 16;
				valueList[5] = 32;
			}
		}

		/**
		 * Without removeAllItems, the rebuilt items would be appended after the old ones.
		 */
		public void setText(){
			this.removeAllItems();
			makeItemStrings();
		}
	}
	static class QueueComboBox extends MyComboBox implements SetTextCall{
		private final HostSideParamPanel owner;
		QueueComboBox(HostSideParamPanel owner) {
			this.owner = owner;
		}
		// Values are exponents: 0 is automatic, n stands for a queue depth of 2^(n-1).
		public void makeItemStrings(){
			// Dummy mode offers Auto plus depths 1 to 1024, whose values are the exponents 0 to
			// 11.
			if (owner.parent.dummyMode){
				itemStrings = new String[12];
				valueList = new int[12];
				addItem(owner.parent.getProperty("HostSideMaxQueueIoAuto"));
				addItem("1");
				addItem("2");
				addItem("4");
				addItem("8");
				addItem("16");
				addItem("32");
				addItem("64");
				addItem("128");
				addItem("256");
				addItem("512");
				addItem("1024");
				itemStrings[0] = owner.parent.getProperty("HostSideMaxQueueIoAuto");
				for (int i=1; i<12; i++){
					itemStrings[i] = Integer.toString((int)Math.pow(2,i-1));
				}
				valueList[0] = 0;
				valueList[1] = 1;
				valueList[2] = 2;
				valueList[3] = 3;
				valueList[4] = 4;
				valueList[5] = 5;
				valueList[6] = 6;
				valueList[7] = 7;
				valueList[8] = 8;
				valueList[9] = 9;
				valueList[10] = 10;
				valueList[11] = 11;
			}
			else{
				// The exponent range comes from the device, and each exponent in it becomes one
				// item.
				int minIndex = owner.parent.device.realDevice.getPage61().getMinHostQueCount();
				int maxIndex = owner.parent.device.realDevice.getPage61().getMaxHostQueCount();
				int itemCount = maxIndex - minIndex + 1;
				itemStrings = new String[itemCount];
				valueList =  new int[itemCount];

				// With a minimum of 0 and a maximum of 3, the items are Auto, 1, 2 and 4 with
				// values 0 to 3. For i of 3 the text is 1<<2, which is 4.
				for (int i=minIndex, index = 0; i<= maxIndex; i++, index++){
					if (i == 0){
						itemStrings[0] = owner.parent.getProperty("HostSideMaxQueueIoAuto");
						addItem(owner.parent.getProperty("HostSideMaxQueueIoAuto"));
					}
					else{
						itemStrings[index] = Integer.toString(1<<(i - 1));
						addItem(Integer.toString(1<<(i - 1)));

					}
					valueList[index] = i;
				}
			}
		}

		/**
		 * Clears the list before rebuilding it, as the LUN combo does, so that items are not
		 * duplicated.
		 */
		public void setText(){
			this.removeAllItems();
			makeItemStrings();
		}
	}
}
