/*
 * Lets the user edit a controller's two RS232 ports and up to two LAN interfaces, and writes the
 * changes to the device. setParameter reads each setting from parent.device.ctlrParameter into a
 * cur field and a matching sel field; cur mirrors what the device holds, and sel holds edits not
 * yet applied. One set of widgets serves both COM ports and both LANs. The group box labels record
 * which port is on screen, so the switch handlers save the widgets into the other port's sel
 * values and load the new port's values. Apply asks for confirmation, then ApplySetting sends
 * every sel value that differs from its cur value to parent.device.realDevice; setText reapplies
 * all texts and reloads the values.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

public class CommunicationParamPanel extends JPanel implements SetTextCall
{

	/**
	 * Controller values are loaded before jbInit so the widgets can be filled from cur fields;
	 * jbInit loads them again through initValue. An exception from setParameter leaves the
	 * constructor, while one from jbInit is only printed and leaves the panel partly built.
	 */
	public CommunicationParamPanel(MainFrame parent)
	{
		// Must come first: setParameter, jbInit and the baud combo's makeItemStrings all read
		// parent.
		this.parent = parent;
		msg = this.parent.msg;
		setParameter();
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	GroupBox networkBox = new GroupBox();
	JPanel jPanel3 = new JPanel();
	ButtonGroup groupRs232 = new ButtonGroup();
	ButtonGroup groupNetwork = new ButtonGroup();
	ButtonGroup groupNetworkType = new ButtonGroup();
	BorderLayout borderLayout2 = new BorderLayout();
	GroupBox lanPortBox = new GroupBox();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	JPanel jPanel4 = new JPanel();
	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
	JPanel jPanel10 = new JPanel();
	JPanel jPanel9 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JRadioButton rb_lan1 = new JRadioButton();
	JRadioButton rb_lan0 = new JRadioButton();
	JRadioButton rb_none = new JRadioButton();
	JRadioButton rb_bootp = new JRadioButton();
	JRadioButton rb_rarp = new JRadioButton();
	JRadioButton rb_dhcp = new JRadioButton();
	JRadioButton rb_static = new JRadioButton();
	JLabel l_ipAddress = new JLabel();
	JTextField tf_ipAddress = new JTextField();
	FlowLayout flowLayout5 = new FlowLayout();
	FlowLayout flowLayout6 = new FlowLayout();
	FlowLayout flowLayout7 = new FlowLayout();
	FlowLayout flowLayout8 = new FlowLayout();
	JLabel l_subnetMask = new JLabel();
	JTextField tf_subnetMask = new JTextField();
	JLabel l_gateway = new JLabel();
	JTextField tf_gateway = new JTextField();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel7 = new JPanel();
	GroupBox rs232Box = new GroupBox();
	BorderLayout borderLayout1 = new BorderLayout();
	FlowLayout flowLayout3 = new FlowLayout();
	GroupBox rs232PortBox = new GroupBox();
	JPanel jPanel6 = new JPanel();
	VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();
	/**
	 * Field initializers run before the constructor body, so parent is still null here; the combo
	 * reads panel.parent only later, when jbInit calls makeItemStrings.
	 */
	BaudRateComboBox cb_baudrate = new BaudRateComboBox(this);
	FlowLayout flowLayout4 = new FlowLayout();
	JLabel l_baudrate = new JLabel();
	JPanel jPanel5 = new JPanel();
	JComboBox cb_rs232Emulation = new JComboBox();
	JLabel l_rs232Emulation = new JLabel();
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel jPanel1 = new JPanel();
	JRadioButton rb_rs232_2 = new JRadioButton();
	VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
	JRadioButton rb_rs232_1 = new JRadioButton();
	JPanel jPanel11 = new JPanel();
	JButton bt_apply = new JButton();
	FlowLayout flowLayout2 = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	/**
	 * Icons shared by every radio button for the normal, selected, pressed, rollover and
	 * rollover-selected states; all are loaded in jbInit.
	 */
	Icon rb;
	Icon rbs;
	Icon rbp;
	Icon rbr;
	Icon rbrs;

	JOptionPanel msg;
	/**
	 * -1 marks a COM setting that was not read. For COM 2 it stays -1 in both cur and sel when the
	 * controller reports a single port, so the two compare equal and ApplySetting sends nothing
	 * for it.
	 */
	int         curEmulationOfCom1 = -1, curEmulationOfCom2 = -1, curBaudOfCom1 = -1, curBaudOfCom2 = -1;
	int         selEmulationOfCom1 = -1, selEmulationOfCom2 = -1, selBaudOfCom1 = -1, selBaudOfCom2 = -1, selNetTypeOfLan0 = 0, selNetTypeOfLan1 = 1;
	/**
	 * Net type codes, as the radio handlers map them: static 0, DHCP 1, BOOTP 2, RARP 3, None 4.
	 * phyChNo0 and phyChNo1 are passed to setNetworkChannel, and each stays -1 when the controller
	 * lists no entry for its LAN.
	 */
	int         curNetTypeOfLan0 = 0, curNetTypeOfLan1 = 1, phyChNo0 = -1, phyChNo1 = -1;
	/**
	 * These initial strings hold only until setParameter overwrites them from a network entry. A
	 * LAN with no entry keeps them in both cur and sel, so they compare equal unless the user
	 * edits them.
	 */
	String      curIpAddressOfLan0 = "192.168.199.249", curIpAddressOfLan1 = "10.10.105.111",
					curSubnetOfLan0 = "255.255.0.0", curSubnetOfLan1 = "255.255.255.0",
					curGatewayOfLan0 = "192.168.1.254", curGatewayOfLan1 = "10.10.105.254",
					selIpAddressOfLan0 = "192.168.199.249", selIpAddressOfLan1 = "10.10.105.111",
					selSubnetOfLan0 = "255.255.0.0", selSubnetOfLan1 = "255.255.255.0",
					selGatewayOfLan0 = "192.168.1.254", selGatewayOfLan1 = "10.10.105.254",
					macAddrOfLan0 = "", macAddrOfLan1 = "";
	MainFrame parent;

	/**
	 * Reloads from the controller and shows COM 1 and LAN 0, so any pending edit is lost.
	 * setSelected on a radio button raises no ActionEvent, so the radio handlers do not run, and
	 * this method sets the enable state of the text fields itself.
	 */
	void initValue()
	{
		setParameter();
		// LAN 0 is shown after this, so its fields are loaded too; setText may run while LAN 1 is shown.
		tf_ipAddress.setText(curIpAddressOfLan0);
		tf_subnetMask.setText(curSubnetOfLan0);
		tf_gateway.setText(curGatewayOfLan0);
		rb_rs232_1.setSelected(true);
			// setSelectedIndex fires the emulation combo's handler, which writes the same value
			// back into the sel field of whichever COM port the box label names.
			cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
			cb_baudrate.setSelectedByValue(curBaudOfCom1);
                        // With at most one network entry the LAN 1 button is hidden; nothing in
                        // this panel shows it again.
                        if(parent.device.ctlrParameter.getNetworkParameter().size() <= 1)
	   		{
		        	rb_lan1.setVisible(false);
	    		}
		rb_lan0.setSelected(true);

		if(tf_ipAddress.getText().equals("0.0.0.0"))
		{			
			rb_none.setSelected(true);
		}
		else if(curNetTypeOfLan0 == 0)
		{
			rb_static.setSelected(true);
		}
		else if(curNetTypeOfLan0 == 1)
		{
			rb_dhcp.setSelected(true);
		}
		else if(curNetTypeOfLan0 == 2)
		{
			rb_bootp.setSelected(true);
		}
		else if(curNetTypeOfLan0 == 3)
		{
			rb_rarp.setSelected(true);
		}

		// The address fields are editable only for a static address.
		if(rb_static.isSelected())
		{
			tf_gateway.setEnabled(true);
			tf_subnetMask.setEnabled(true);
			tf_ipAddress.setEnabled(true);
		}
		else
		{
			tf_gateway.setEnabled(false);
			tf_subnetMask.setEnabled(false);
			tf_ipAddress.setEnabled(false);
		}

	}

	/**
	 * Sets up every widget with texts from parent.getProperty, wires each control to its adapter,
	 * nests the panels, sets the icons, and ends with initValue. Each combo's listener is added
	 * only after its first selection is set, so those first selections do not reach the handlers.
	 */
	void jbInit() throws Exception
	{
		jPanel3.setLayout(borderLayout3);
		jPanel4.setLayout(verticalFlowLayout2);
		jPanel7.setLayout(flowLayout1);
		jPanel8.setLayout(flowLayout7);
		jPanel9.setLayout(flowLayout5);
		jPanel10.setLayout(flowLayout6);
		// This label text is the panel's record of which LAN is on screen. The handlers compare
		// the whole text, or its MAC suffix, to choose between LAN 0 and LAN 1, so any change to
		// its format must match them.
		lanPortBox.setLabel(parent.getProperty("LAN") + " 0 -- " + macAddrOfLan0);
		lanPortBox.setLayout(verticalFlowLayout3);
		rb_lan1.setBackground(parent.secondBackground);
		rb_lan1.setMaximumSize(new Dimension(70, 20));
		rb_lan1.setMinimumSize(new Dimension(70, 20));
		rb_lan1.setPreferredSize(new Dimension(70, 20));
		rb_lan1.setText(parent.getProperty("LAN") + " 1");
		rb_lan1.addActionListener(new CommunicationParamPanel_rb_lan1_actionAdapter(this));
		rb_lan0.setBackground(parent.secondBackground);
		rb_lan0.setMaximumSize(new Dimension(70, 20));
		rb_lan0.setMinimumSize(new Dimension(70, 20));
		rb_lan0.setPreferredSize(new Dimension(70, 20));
		rb_lan0.setText(parent.getProperty("LAN") + " 0");
		rb_lan0.addActionListener(new CommunicationParamPanel_rb_lan0_actionAdapter(this));
		verticalFlowLayout2.setHgap(10);
		verticalFlowLayout2.setVgap(0);
		jPanel4.setBackground(parent.secondBackground);
		jPanel4.setDebugGraphicsOptions(0);
		jPanel4.setMaximumSize(new Dimension(95, 110));
		jPanel4.setMinimumSize(new Dimension(95, 110));
		jPanel4.setPreferredSize(new Dimension(95, 110));
		rb_none.setBackground(parent.secondBackground);
		rb_none.setText(parent.getProperty("None"));
		rb_none.addActionListener(new CommunicationParamPanel_rb_none_actionAdapter(this));
		rb_bootp.setBackground(parent.secondBackground);
		// BOOTP cannot be picked by the user, but a stored type of 2 still selects it in initValue
		// or on a LAN switch.
		rb_bootp.setEnabled(false);
		rb_bootp.setText(parent.getProperty("BOOTP"));
		rb_bootp.addActionListener(new CommunicationParamPanel_rb_bootp_actionAdapter(this));
		rb_rarp.setBackground(parent.secondBackground);
		rb_rarp.setText(parent.getProperty("RARP"));
		rb_rarp.addActionListener(new CommunicationParamPanel_rb_rarp_actionAdapter(this));
		rb_dhcp.setBackground(parent.secondBackground);
		rb_dhcp.setText(parent.getProperty("DHCP"));
		rb_dhcp.addActionListener(new CommunicationParamPanel_rb_dhcp_actionAdapter(this));
		rb_static.setBackground(parent.secondBackground);
		rb_static.setText(parent.getProperty("Static"));
		rb_static.addActionListener(new CommunicationParamPanel_rb_static_actionAdapter(this));
		l_ipAddress.setMaximumSize(new Dimension(120, 20));
		l_ipAddress.setMinimumSize(new Dimension(120, 20));
		l_ipAddress.setPreferredSize(new Dimension(120, 20));
		l_ipAddress.setText(parent.getProperty("cfgParaPaneIpAddr") + ": ");
		tf_ipAddress.setMinimumSize(new Dimension(105, 24));
		tf_ipAddress.setPreferredSize(new Dimension(105, 24));
		tf_ipAddress.setText(curIpAddressOfLan0);
		flowLayout7.setAlignment(FlowLayout.LEFT);
		flowLayout7.setHgap(0);
		flowLayout7.setVgap(0);
		flowLayout5.setAlignment(FlowLayout.LEFT);
		flowLayout5.setHgap(0);
		flowLayout5.setVgap(0);
		flowLayout6.setAlignment(FlowLayout.LEFT);
		flowLayout6.setHgap(0);
		flowLayout6.setVgap(0);
		jPanel2.setLayout(flowLayout8);
		flowLayout8.setAlignment(FlowLayout.LEFT);
		flowLayout8.setHgap(0);
		flowLayout8.setVgap(0);
		l_subnetMask.setMaximumSize(new Dimension(120, 20));
		l_subnetMask.setMinimumSize(new Dimension(120, 20));
		l_subnetMask.setPreferredSize(new Dimension(120, 20));
		l_subnetMask.setText(parent.getProperty("cfgParaPaneIpSubMask") + ": ");
		tf_subnetMask.setMinimumSize(new Dimension(105, 24));
		tf_subnetMask.setPreferredSize(new Dimension(105, 24));
		tf_subnetMask.setText(curSubnetOfLan0);
		l_gateway.setMaximumSize(new Dimension(120, 20));
		l_gateway.setMinimumSize(new Dimension(120, 20));
		l_gateway.setPreferredSize(new Dimension(120, 20));
		l_gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ": ");
		tf_gateway.setMinimumSize(new Dimension(105, 24));
		tf_gateway.setPreferredSize(new Dimension(105, 24));
		tf_gateway.setText(curGatewayOfLan0);
		verticalFlowLayout3.setHgap(0);
		jPanel7.setBackground(parent.secondBackground);
		jPanel7.setMinimumSize(new Dimension(437, 90));
		jPanel7.setPreferredSize(new Dimension(437, 90));
		rs232Box.setLabel(parent.getProperty("cfgParaPaneIpRs232Port"));
		rs232Box.setLayout(borderLayout1);
		jPanel3.setBackground(parent.secondBackground);
		jPanel3.setMinimumSize(new Dimension(480, 160));
		jPanel3.setPreferredSize(new Dimension(480, 160));
		flowLayout3.setVgap(0);
		flowLayout3.setHgap(0);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		rs232PortBox.setLayout(verticalFlowLayout6);
		// Like the LAN box label, this label records which COM port the two combos are editing.
		rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
		jPanel6.setLayout(flowLayout4);
		jPanel6.setBackground(parent.secondBackground);
		jPanel6.setMinimumSize(new Dimension(345, 26));
		jPanel6.setPreferredSize(new Dimension(345, 26));
		verticalFlowLayout6.setHgap(0);
		verticalFlowLayout6.setVgap(0);
		cb_baudrate.setPreferredSize(new Dimension(80, 26));
		cb_baudrate.setMinimumSize(new Dimension(80, 26));
		cb_baudrate.setPreferredSize(new Dimension(80, 26));
		cb_baudrate.setMinimumSize(new Dimension(80, 26));

		cb_rs232Emulation.addItem(parent.getProperty("Disabled"));
		cb_rs232Emulation.addItem(parent.getProperty("Enabled"));
		// The items must exist before a value can be selected, so the list is built first.
		cb_baudrate.makeItemStrings();
		cb_baudrate.setSelectedByValue(curBaudOfCom1);
		cb_baudrate.addActionListener(new CommunicationParamPanel_cb_baudrate_actionAdapter(this));
		flowLayout4.setVgap(0);
		flowLayout4.setHgap(0);
		flowLayout4.setAlignment(FlowLayout.LEFT);
		l_baudrate.setText(parent.getProperty("cfgParaPaneBaudRate") + ": ");
		l_baudrate.setPreferredSize(new Dimension(125, 20));
		l_baudrate.setMinimumSize(new Dimension(125, 20));
		l_baudrate.setMaximumSize(new Dimension(125, 20));
		jPanel5.setLayout(flowLayout3);
		jPanel5.setBackground(parent.secondBackground);
		jPanel5.setMinimumSize(new Dimension(345, 26));
		jPanel5.setPreferredSize(new Dimension(345, 26));
		cb_rs232Emulation.setPreferredSize(new Dimension(80, 26));
		cb_rs232Emulation.setMinimumSize(new Dimension(80, 26));
		cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
		cb_rs232Emulation.addActionListener(new CommunicationParamPanel_cb_rs232Emulation_actionAdapter(this));
		l_rs232Emulation.setText(parent.getProperty("cfgParaPaneTermEmu") + ": ");
		l_rs232Emulation.setPreferredSize(new Dimension(125, 20));
		l_rs232Emulation.setMinimumSize(new Dimension(125, 20));
		l_rs232Emulation.setMaximumSize(new Dimension(125, 20));
		jPanel1.setLayout(verticalFlowLayout5);
		jPanel1.setBackground(parent.secondBackground);
		jPanel1.setMaximumSize(new Dimension(95, 80));
		jPanel1.setMinimumSize(new Dimension(95, 80));
		jPanel1.setPreferredSize(new Dimension(95, 80));
		rb_rs232_2.setBackground(parent.secondBackground);
		rb_rs232_2.setPreferredSize(new Dimension(70, 20));
		rb_rs232_2.setMinimumSize(new Dimension(70, 20));
		rb_rs232_2.setMaximumSize(new Dimension(70, 20));
		rb_rs232_2.setText(parent.getProperty("COM") + " 2");
		rb_rs232_2.addActionListener(new CommunicationParamPanel_rb_rs232_2_actionAdapter(this));
		verticalFlowLayout5.setHgap(10);
		verticalFlowLayout5.setVgap(0);
		rb_rs232_1.setBackground(parent.secondBackground);
		rb_rs232_1.setPreferredSize(new Dimension(70, 20));
		rb_rs232_1.setMinimumSize(new Dimension(70, 20));
		rb_rs232_1.setMaximumSize(new Dimension(70, 20));
		rb_rs232_1.setSelected(true);
		rb_rs232_1.setText(parent.getProperty("COM") + " 1");
		rb_rs232_1.addActionListener(new CommunicationParamPanel_rb_rs232_1_actionAdapter(this));
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		bt_apply.setBackground(parent.buttonColor);
		bt_apply.setActionCommand(parent.getProperty("ButApply"));
		bt_apply.setText(parent.getProperty("ButApply"));
		bt_apply.addActionListener(new CommunicationParamPanel_bt_apply_actionAdapter(this));
		jPanel11.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.CENTER);
		flowLayout2.setHgap(0);
		flowLayout2.setVgap(0);
		this.setBackground(parent.secondBackground);
		this.setEnabled(true);
		this.setMinimumSize(new Dimension(489, 320));
		this.setPreferredSize(new Dimension(487, 320));
		jPanel2.setBackground(parent.secondBackground);
		jPanel2.setDebugGraphicsOptions(0);
		jPanel2.setMinimumSize(new Dimension(307, 24));
		jPanel2.setPreferredSize(new Dimension(310, 24));
		jPanel8.setBackground(parent.secondBackground);
		jPanel8.setDebugGraphicsOptions(0);
		jPanel8.setMinimumSize(new Dimension(307, 24));
		jPanel8.setPreferredSize(new Dimension(307, 24));
		jPanel9.setBackground(parent.secondBackground);
		jPanel9.setDebugGraphicsOptions(0);
		jPanel9.setMinimumSize(new Dimension(307, 24));
		jPanel9.setPreferredSize(new Dimension(307, 24));
		jPanel10.setBackground(parent.secondBackground);
		jPanel10.setDebugGraphicsOptions(0);
		jPanel10.setMinimumSize(new Dimension(307, 24));
		jPanel10.setPreferredSize(new Dimension(307, 24));
		jPanel11.setBackground(parent.secondBackground);
		jPanel2.add(rb_static, null);
		jPanel2.add(rb_dhcp, null);
		jPanel2.add(rb_rarp, null);
		jPanel2.add(rb_bootp, null);
		jPanel2.add(rb_none, null);
		this.setLayout(verticalFlowLayout1);
		networkBox.setLabel(parent.getProperty("cfgParaPaneNetInterface"));
		networkBox.setLayout(borderLayout2);
		this.add(rs232Box, null);
		this.add(networkBox, null);
		networkBox.add(jPanel3, BorderLayout.WEST);
		jPanel3.add(jPanel4, BorderLayout.WEST);
		jPanel3.add(lanPortBox, BorderLayout.CENTER);
		jPanel4.add(rb_lan0, null);
		jPanel4.add(rb_lan1, null);
		groupNetwork.add(rb_lan0);
		groupNetwork.add(rb_lan1);
		lanPortBox.add(jPanel2, null);
		lanPortBox.add(jPanel8, null);
		jPanel8.add(l_ipAddress, null);
		jPanel8.add(tf_ipAddress, null);
		lanPortBox.add(jPanel9, null);
		lanPortBox.add(jPanel10, null);
		jPanel9.add(l_subnetMask, null);
		jPanel9.add(tf_subnetMask, null);
		jPanel10.add(l_gateway, null);
		jPanel10.add(tf_gateway, null);
		this.add(jPanel11, null);
		jPanel11.add(bt_apply, null);

		groupNetworkType.add(rb_static);
		groupNetworkType.add(rb_dhcp);
		groupNetworkType.add(rb_rarp);
		groupNetworkType.add(rb_bootp);
		groupNetworkType.add(rb_none);
		rs232Box.add(jPanel7, BorderLayout.CENTER);
		jPanel1.add(rb_rs232_1, null);
		jPanel1.add(rb_rs232_2, null);
		jPanel7.add(jPanel1, null);
		jPanel7.add(rs232PortBox, null);
		jPanel5.add(l_baudrate, null);
		jPanel5.add(cb_baudrate, null);
		rs232PortBox.add(jPanel6, null);
		rs232PortBox.add(jPanel5, null);
		jPanel6.add(l_rs232Emulation, null);
		jPanel6.add(cb_rs232Emulation, null);
		
		groupRs232.add(rb_rs232_1);
		groupRs232.add(rb_rs232_2);
		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
		
		rb_rs232_1.setIcon(rb);
		rb_rs232_1.setPressedIcon(rbp);
		rb_rs232_1.setRolloverIcon(rbr);
		rb_rs232_1.setRolloverSelectedIcon(rbrs);
		rb_rs232_1.setSelectedIcon(rbs);
		
		rb_rs232_2.setIcon(rb);
		rb_rs232_2.setPressedIcon(rbp);
		rb_rs232_2.setRolloverIcon(rbr);
		rb_rs232_2.setRolloverSelectedIcon(rbrs);
		rb_rs232_2.setSelectedIcon(rbs);

		rb_lan1.setIcon(rb);
		rb_lan1.setPressedIcon(rbp);
		rb_lan1.setRolloverIcon(rbr);
		rb_lan1.setRolloverSelectedIcon(rbrs);
		rb_lan1.setSelectedIcon(rbs);
		
		rb_lan0.setIcon(rb);
		rb_lan0.setPressedIcon(rbp);
		rb_lan0.setRolloverIcon(rbr);
		rb_lan0.setRolloverSelectedIcon(rbrs);
		rb_lan0.setSelectedIcon(rbs);

		rb_none.setIcon(rb);
		rb_none.setPressedIcon(rbp);
		rb_none.setRolloverIcon(rbr);
		rb_none.setRolloverSelectedIcon(rbrs);
		rb_none.setSelectedIcon(rbs);

		rb_bootp.setIcon(rb);
		rb_bootp.setPressedIcon(rbp);
		rb_bootp.setRolloverIcon(rbr);
		rb_bootp.setRolloverSelectedIcon(rbrs);
		rb_bootp.setSelectedIcon(rbs);
		
		rb_rarp.setIcon(rb);
		rb_rarp.setPressedIcon(rbp);
		rb_rarp.setRolloverIcon(rbr);
		rb_rarp.setRolloverSelectedIcon(rbrs);
		rb_rarp.setSelectedIcon(rbs);
		
		rb_dhcp.setIcon(rb);
		rb_dhcp.setPressedIcon(rbp);
		rb_dhcp.setRolloverIcon(rbr);
		rb_dhcp.setRolloverSelectedIcon(rbrs);
		rb_dhcp.setSelectedIcon(rbs);
		
		rb_static.setIcon(rb);
		rb_static.setPressedIcon(rbp);
		rb_static.setRolloverIcon(rbr);
		rb_static.setRolloverSelectedIcon(rbrs);		
		rb_static.setSelectedIcon(rbs);
		
		initValue();
	}

	/**
	 * The && short-circuits, so ApplySetting runs only after Yes; answering No leaves every
	 * pending sel value as it is.
	 */
	void bt_apply_actionPerformed(ActionEvent e)
	{
		if(JOptionPane.YES_OPTION == msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION) && ApplySetting())
		{			
			msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
		}
	}

	/**
	 * Sends each pending sel value that differs from its cur value to the device, then makes it
	 * current. The result is true only when a LAN setting changed. Changes to COM ports alone
	 * return false, so the caller shows no confirmation for them. In dummy mode nothing is sent,
	 * but cur is still updated. A write the device refuses is reported, stops the rest and returns
	 * false; its value stays pending, so the next Apply sends it again.
	 */
	boolean ApplySetting()
	{
		// Steps run in a fixed order: COM 1 emulation, COM 2 emulation, COM 1 baud, COM 2 baud,
		// LAN 0, LAN 1. For example, if COM 1 baud is refused, an emulation change already sent
		// stays current, and the LAN edits stay pending.
		if(curEmulationOfCom1 != selEmulationOfCom1)
		{	
			// cur is updated only after the device call succeeds, so a refused value is sent again
			// when Apply is pressed again.
			if(!parent.dummyMode)
	    	{
        			try
				{
					// In these device calls, port 0 is COM 1 and port 1 is COM 2.
					parent.device.realDevice.setRs232Termination(0, selEmulationOfCom1);
				}
				catch(EIException eiEx)
				{
					eiEx.printStackTrace();
					return applyFailed();
				}
				catch(AgentException agEx)
				{
					agEx.printStackTrace();
					return applyFailed();
				}
			}
			curEmulationOfCom1 = selEmulationOfCom1;
		}

		if(curEmulationOfCom2 != selEmulationOfCom2)
		{
			if(!parent.dummyMode)
	    	{
        			try
				{
					parent.device.realDevice.setRs232Termination(1, selEmulationOfCom2);
				}
				catch(EIException eiEx)
				{
					eiEx.printStackTrace();
					return applyFailed();
				}
				catch(AgentException agEx)
				{
					agEx.printStackTrace();
					return applyFailed();
				}
	    	}
			curEmulationOfCom2 = selEmulationOfCom2;
		}

		if(curBaudOfCom1 != selBaudOfCom1)
		{
			if(!parent.dummyMode)
	    	{
        			try
				{
					parent.device.realDevice.setRs232Baudrate(0, selBaudOfCom1);
				}
				catch(EIException eiEx)
				{
					eiEx.printStackTrace();
					return applyFailed();
				}
				catch(AgentException agEx)
				{
					agEx.printStackTrace();
					return applyFailed();
				}
	    	}
			curBaudOfCom1 = selBaudOfCom1;
		}

		if(curBaudOfCom2 != selBaudOfCom2)
		{
			if(!parent.dummyMode)
	    	{
        			try
				{
					parent.device.realDevice.setRs232Baudrate(1, selBaudOfCom2);
				}
				catch(EIException eiEx)
				{
					eiEx.printStackTrace();
					return applyFailed();
				}
				catch(AgentException agEx)
				{
					agEx.printStackTrace();
					return applyFailed();
				}
	    	}
			curBaudOfCom2 = selBaudOfCom2;
		}

		// Cleared when either LAN is written, so the result records whether any LAN change was
		// made.
		boolean keepCurrent = true;

		// Copies the shown LAN's text fields into its sel values first, because field edits reach
		// sel only here or on a LAN switch. The net type needs no copy, since the radio handlers
		// store it at once.
		if(lanPortBox.getLabel().equalsIgnoreCase(parent.getProperty("LAN") + " 0 -- " + macAddrOfLan0))
		{
			selGatewayOfLan0 = tf_gateway.getText();
			selSubnetOfLan0 = tf_subnetMask.getText();
			selIpAddressOfLan0 = tf_ipAddress.getText();
		}
		else
		{
			selGatewayOfLan1 = tf_gateway.getText();
			selSubnetOfLan1 = tf_subnetMask.getText();
			selIpAddressOfLan1 = tf_ipAddress.getText();
		}

		if(!curIpAddressOfLan0.equals(selIpAddressOfLan0) || !curSubnetOfLan0.equals(selSubnetOfLan0)
				|| !curGatewayOfLan0.equals(selGatewayOfLan0) || curNetTypeOfLan0 != selNetTypeOfLan0)
		{
			if(!parent.dummyMode)
	    	{
        			try
				{
					// All four LAN 0 values go in one call even when only one changed, together
					// with the physical channel read by setParameter.
					parent.device.realDevice.setNetworkChannel(selIpAddressOfLan0, selSubnetOfLan0, selGatewayOfLan0, phyChNo0, selNetTypeOfLan0);
				}
				catch(EIException eiEx)
				{
					eiEx.printStackTrace();
					return applyFailed();
				}
				catch(AgentException agEx)
				{
					agEx.printStackTrace();
					return applyFailed();
				}
	   		}
			curIpAddressOfLan0 = selIpAddressOfLan0;
			curSubnetOfLan0 = selSubnetOfLan0;
			curGatewayOfLan0 = selGatewayOfLan0;
			curNetTypeOfLan0 = selNetTypeOfLan0;
			keepCurrent = false;
		}

		// Reached only when LAN 0 needed no change or was written without error.
		if(!curIpAddressOfLan1.equals(selIpAddressOfLan1) || !curSubnetOfLan1.equals(selSubnetOfLan1)
				|| !curGatewayOfLan1.equals(selGatewayOfLan1) || curNetTypeOfLan1 != selNetTypeOfLan1)
		{
			if(!parent.dummyMode)
	    	{
        			try
				{
					parent.device.realDevice.setNetworkChannel(selIpAddressOfLan1, selSubnetOfLan1, selGatewayOfLan1, phyChNo1, selNetTypeOfLan1);
				}
				catch(EIException eiEx)
				{
					eiEx.printStackTrace();
					return applyFailed();
				}
				catch(AgentException agEx)
				{
					agEx.printStackTrace();
					return applyFailed();
				}
	    	}
			curIpAddressOfLan1 = selIpAddressOfLan1;
			curSubnetOfLan1 = selSubnetOfLan1;
			curGatewayOfLan1 = selGatewayOfLan1;
			curNetTypeOfLan1 = selNetTypeOfLan1;
			keepCurrent = false;
		}
		// True when at least one LAN was written, or recorded in dummy mode.
		return !keepCurrent;
	}

	/** Tells the user that the device refused a setting; the false is ApplySetting's result. */
	boolean applyFailed()
	{
		msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_3"));
		return false;
	}

	/**
	 * The guard matters: without it, clicking the COM 1 button while COM 1 is already shown would
	 * store COM 1's baud as COM 2's. The label changes before the combos reload, because
	 * setSelectedIndex fires the emulation handler, which routes the value by the label.
	 */
	void rb_rs232_1_actionPerformed(ActionEvent e)
	{
		if(rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1"))
			return;

		// Emulation needs no save here, since its combo handler has already stored each change in
		// sel.
		selBaudOfCom2 = cb_baudrate.getSelectedValue();
		rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
		cb_rs232Emulation.setSelectedIndex(selEmulationOfCom1);
		cb_baudrate.setSelectedByValue(selBaudOfCom1);
	}

	/**
	 * Mirror of the COM 1 handler: it saves the combo's baud as COM 1's pending value, relabels,
	 * and loads COM 2's pending values.
	 */
	void rb_rs232_2_actionPerformed(ActionEvent e)
	{
		if(rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 2"))
			return;

		selBaudOfCom1 = cb_baudrate.getSelectedValue();
		rs232PortBox.setLabel(parent.getProperty("COM") + " 2");
		cb_rs232Emulation.setSelectedIndex(selEmulationOfCom2);
		cb_baudrate.setSelectedByValue(selBaudOfCom2);
	}

	/**
	 * The label decides which port gets the choice; index 0 is Disabled and 1 is Enabled, in the
	 * order jbInit and setText add them.
	 */
	void cb_rs232Emulation_actionPerformed(ActionEvent e)
	{
		if(rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1"))
			selEmulationOfCom1 = cb_rs232Emulation.getSelectedIndex();
		else
			selEmulationOfCom2 = cb_rs232Emulation.getSelectedIndex();
	}

	void cb_baudrate_actionPerformed(ActionEvent e)
	{
		// the list entry's rate index comes from valueList, which starts at the device's minimum
		if(rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1"))
		{
			// Example: with minimum 3, the third entry (index 2) gives rate index 5, which is 300<<5 = 9600 baud.
			selBaudOfCom1 = cb_baudrate.getSelectedValue();
		}
		else
		{
			selBaudOfCom2 = cb_baudrate.getSelectedValue();
		}
	}

	/**
	 * Moves the shared widgets from LAN 1 to LAN 0. It saves the fields and the radio choice as
	 * LAN 1's pending values, relabels the box, then loads LAN 0's. Setting the radio here raises
	 * no ActionEvent, so the type handlers stay silent and this method sets the enable state
	 * itself.
	 */
	void rb_lan0_actionPerformed(ActionEvent e)
	{
		if(lanPortBox.getLabel().equalsIgnoreCase(parent.getProperty("LAN") + " 0 -- " + macAddrOfLan0))
			return;

		selGatewayOfLan1 = tf_gateway.getText();
		selSubnetOfLan1 = tf_subnetMask.getText();
		selIpAddressOfLan1 = tf_ipAddress.getText();

		lanPortBox.setLabel(parent.getProperty("LAN") + " 0 -- " + macAddrOfLan0);

		tf_gateway.setText(selGatewayOfLan0);
		tf_subnetMask.setText(selSubnetOfLan0);
		tf_ipAddress.setText(selIpAddressOfLan0);
		
		// Same radio-to-code map as the type handlers; the order of checks does not matter,
		// because the button group allows only one selection.
		if(rb_static.isSelected())
			selNetTypeOfLan1 = 0;
		else if(rb_dhcp.isSelected())
			selNetTypeOfLan1 = 1;
		else if(rb_rarp.isSelected())
			selNetTypeOfLan1 = 3;
		else if(rb_bootp.isSelected())
			selNetTypeOfLan1 = 2;
		else if(rb_none.isSelected())
			selNetTypeOfLan1 = 4;
			
		if(selNetTypeOfLan0 == 0)
		{
			tf_gateway.setEnabled(true);
			tf_subnetMask.setEnabled(true);
			tf_ipAddress.setEnabled(true);
			rb_static.setSelected(true);
		}
		else
		{
			tf_gateway.setEnabled(false);
			tf_subnetMask.setEnabled(false);
			tf_ipAddress.setEnabled(false);
			// Any code other than 0 to 3, such as 4, shows None.
			if(selNetTypeOfLan0 == 1)
				rb_dhcp.setSelected(true);
			else if(selNetTypeOfLan0 == 3)
				rb_rarp.setSelected(true);
			else if(selNetTypeOfLan0 == 2)
				rb_bootp.setSelected(true);
			else
				rb_none.setSelected(true);
		}
	}

	/**
	 * Mirror of rb_lan0_actionPerformed going from LAN 0 to LAN 1; its guard compares with LAN 1's
	 * label, so clicking the LAN already shown changes nothing.
	 */
	void rb_lan1_actionPerformed(ActionEvent e)
	{
		if(lanPortBox.getLabel().equalsIgnoreCase(parent.getProperty("LAN") + " 1 -- " + macAddrOfLan1))
			return;

		selGatewayOfLan0 = tf_gateway.getText();
		selSubnetOfLan0 = tf_subnetMask.getText();
		selIpAddressOfLan0 = tf_ipAddress.getText();

		lanPortBox.setLabel(parent.getProperty("LAN") + " 1 -- " + macAddrOfLan1);

		tf_gateway.setText(selGatewayOfLan1);
		tf_subnetMask.setText(selSubnetOfLan1);
		tf_ipAddress.setText(selIpAddressOfLan1);
		
		if(rb_static.isSelected())
			selNetTypeOfLan0 = 0;
		else if(rb_dhcp.isSelected())
			selNetTypeOfLan0 = 1;
		else if(rb_rarp.isSelected())
			selNetTypeOfLan0 = 3;
		else if(rb_bootp.isSelected())
			selNetTypeOfLan0 = 2;
		else if(rb_none.isSelected())
			selNetTypeOfLan0 = 4;
			
		if(selNetTypeOfLan1 == 0)
		{
			tf_gateway.setEnabled(true);
			tf_subnetMask.setEnabled(true);
			tf_ipAddress.setEnabled(true);
			rb_static.setSelected(true);
		}
		else
		{
			tf_gateway.setEnabled(false);
			tf_subnetMask.setEnabled(false);
			tf_ipAddress.setEnabled(false);
			if(selNetTypeOfLan1 == 1)
				rb_dhcp.setSelected(true);
			else if(selNetTypeOfLan1 == 3)
				rb_rarp.setSelected(true);
			else if(selNetTypeOfLan1 == 2)
				rb_bootp.setSelected(true);
			else
				rb_none.setSelected(true);
		}
	}

	/**
	 * Each type handler enables the address fields only for static, and stores its code for the
	 * LAN whose MAC ends the box label.
	 */
	void rb_none_actionPerformed(ActionEvent e)
	{
		tf_gateway.setEnabled(false);
		tf_subnetMask.setEnabled(false);
		tf_ipAddress.setEnabled(false);
		if(lanPortBox.getLabel().endsWith(macAddrOfLan0))
			selNetTypeOfLan0 = 4;
		else
			selNetTypeOfLan1 = 4;
	}

	/**
	 * Static is the one type that lets the address fields be edited.
	 */
	void rb_static_actionPerformed(ActionEvent e)
	{
		tf_gateway.setEnabled(true);
		tf_subnetMask.setEnabled(true);
		tf_ipAddress.setEnabled(true);
		if(lanPortBox.getLabel().endsWith(macAddrOfLan0))
			selNetTypeOfLan0 = 0;
		else
			selNetTypeOfLan1 = 0;
	}

	void rb_dhcp_actionPerformed(ActionEvent e)
	{
		tf_gateway.setEnabled(false);
		tf_subnetMask.setEnabled(false);
		tf_ipAddress.setEnabled(false);
		if(lanPortBox.getLabel().endsWith(macAddrOfLan0))
			selNetTypeOfLan0 = 1;
		else
			selNetTypeOfLan1 = 1;
	}

	void rb_rarp_actionPerformed(ActionEvent e)
	{
		tf_gateway.setEnabled(false);
		tf_subnetMask.setEnabled(false);
		tf_ipAddress.setEnabled(false);
		if(lanPortBox.getLabel().endsWith(macAddrOfLan0))
			selNetTypeOfLan0 = 3;
		else
			selNetTypeOfLan1 = 3;
	}

	void rb_bootp_actionPerformed(ActionEvent e)
	{
		tf_gateway.setEnabled(false);
		tf_subnetMask.setEnabled(false);
		tf_ipAddress.setEnabled(false);
		if(lanPortBox.getLabel().endsWith(macAddrOfLan0))
			selNetTypeOfLan0 = 2;
		else
			selNetTypeOfLan1 = 2;
	}
	
	
	/**
	 * Loads cur values from the controller and copies them into sel, which drops pending edits.
	 * The first RS232 entry must exist. Each RS232 entry is an int[] of emulation index and baud
	 * rate index. Network entries are String[] of type, IP, subnet, gateway, MAC and physical
	 * channel. The first two network entries are read, for LAN 0 and LAN 1; a LAN with no entry
	 * keeps its field initial values.
	 */
	void setParameter()
	{
		Vector v = parent.device.ctlrParameter.getRs232Parameter();
		// With a single port, the COM 2 button is hidden and COM 2's fields keep their earlier
		// values.
		if(v.size()<2)
		{
			rb_rs232_2.setVisible(false);
		}
		// ports only holds the casts; each value is copied straight into the cur and sel fields.
		int[][] ports = new int[v.size()][];
		ports[0] = (int[])v.elementAt(0);
		curEmulationOfCom1 = ports[0][0];
		curBaudOfCom1 = ports[0][1];
                selEmulationOfCom1 = curEmulationOfCom1;
                selBaudOfCom1 = curBaudOfCom1;
		if(v.size()>1)
		{
			ports[1] = (int[])v.elementAt(1);
                	curEmulationOfCom2 = ports[1][0];
                	curBaudOfCom2 = ports[1][1];
			selEmulationOfCom2 = curEmulationOfCom2;
			selBaudOfCom2 = curBaudOfCom2;
		}
		
		v = parent.device.ctlrParameter.getNetworkParameter();
		// At most two entries are read; the i==1 branch fills LAN 1, then breaks.
		for(int i=0; i<v.size() && i<2; i++)
		{
			String[] lan = (String[])v.elementAt(i);
			if(i==1)
			{
				// parseInt throws NumberFormatException if the type or channel text is not a
				// number, which aborts the load partway, with earlier fields already set.
				curNetTypeOfLan1 = selNetTypeOfLan1 = Integer.parseInt(lan[0]);
				curIpAddressOfLan1 = selIpAddressOfLan1 = lan[1];
				curSubnetOfLan1 = selSubnetOfLan1 = lan[2];
				curGatewayOfLan1 = selGatewayOfLan1 = lan[3];
				macAddrOfLan1 = lan[4];
				phyChNo1 = Integer.parseInt(lan[5]);
				break;
			}
			curNetTypeOfLan0 = Integer.parseInt(lan[0]);
			curIpAddressOfLan0 = lan[1];
			curSubnetOfLan0 = lan[2];
			curGatewayOfLan0 = lan[3];
			macAddrOfLan0 = lan[4];
			phyChNo0 = Integer.parseInt(lan[5]);
			selNetTypeOfLan0 = curNetTypeOfLan0;
			selIpAddressOfLan0 = curIpAddressOfLan0;
			selSubnetOfLan0 = curSubnetOfLan0;
			selGatewayOfLan0 = curGatewayOfLan0;
		}
	}
	
	/**
	 * Reapplies every text from parent.getProperty, then calls initValue, which reloads from the
	 * controller and so drops pending edits. Both box labels are reset to LAN 0 and COM 1 because
	 * the handlers read them as port state and initValue shows those ports. The emulation items
	 * are rebuilt since their texts come from properties.
	 */
	public void setText()
	{
        lanPortBox.setLabel(parent.getProperty("LAN") + " 0 -- " + macAddrOfLan0);
		rb_lan1.setText(parent.getProperty("LAN") + " 1");
		rb_lan0.setText(parent.getProperty("LAN") + " 0");
        rb_none.setText(parent.getProperty("None"));
		rb_bootp.setText(parent.getProperty("BOOTP"));
        rb_rarp.setText(parent.getProperty("RARP"));
        rb_dhcp.setText(parent.getProperty("DHCP"));
		rb_static.setText(parent.getProperty("Static"));
		
		l_ipAddress.setText(parent.getProperty("cfgParaPaneIpAddr") + ": ");
		l_subnetMask.setText(parent.getProperty("cfgParaPaneIpSubMask") + ": ");
		l_gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ": ");
		rs232Box.setLabel(parent.getProperty("cfgParaPaneIpRs232Port"));
		rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
		cb_rs232Emulation.removeAllItems();
		cb_rs232Emulation.addItem(parent.getProperty("Disabled"));
		cb_rs232Emulation.addItem(parent.getProperty("Enabled"));
		l_baudrate.setText(parent.getProperty("cfgParaPaneBaudRate") + ": ");
		l_rs232Emulation.setText(parent.getProperty("cfgParaPaneTermEmu") + ": ");
		rb_rs232_2.setText(parent.getProperty("COM") + " 2");
		rb_rs232_1.setText(parent.getProperty("COM") + " 1");
		bt_apply.setActionCommand(parent.getProperty("ButApply"));
		bt_apply.setText(parent.getProperty("ButApply"));
		networkBox.setLabel(parent.getProperty("cfgParaPaneNetInterface"));

		initValue();
	}
	
	
	/**
	 * Each entry shows a baud rate, and valueList holds the matching device rate index, where rate
	 * index i stands for 300<<i baud.
	 */
	static class BaudRateComboBox extends MyComboBox
	{
		private final CommunicationParamPanel panel;

		BaudRateComboBox(CommunicationParamPanel panel)
		{ this.panel = panel; }

		/**
		 * Builds the items from the device's supported range of rate indexes, or a fixed six-entry
		 * list in dummy mode. Example: minimum 3 and maximum 5 give three items, 2400, 4800 and
		 * 9600, with valueList 3, 4 and 5. Items are appended to whatever the combo already holds.
		 */
		public void makeItemStrings()
		{
			if(!panel.parent.dummyMode)
			{
				int maxIndex = panel.parent.device.realDevice.getPage21().getMaxBaudRateIndex();
				int minIndex = panel.parent.device.realDevice.getPage21().getMinBaudRateIndex();
				// If the maximum is below the minimum, the count is zero or negative; a negative
				// count makes the array allocation throw NegativeArraySizeException.
				int itemCount = (maxIndex-minIndex) + 1;
				this.itemStrings = new String[itemCount];
				this.valueList = new int[itemCount];
				for(int i = minIndex; i <= maxIndex; i++)
				{
					itemStrings[i-minIndex] = Integer.toString(300<<i);
					this.addItem(Integer.toString(300<<i));
					valueList[(i-minIndex)] = i;
				}
			}
			else
			{
				this.itemStrings = new String[6];
				this.valueList = new int[6];
				this.addItem("2400");
				this.addItem("4800");
				this.addItem("9600");
				this.addItem("19200");
				this.addItem("38400");
				this.addItem("115200");
				this.itemStrings[0] = "2400";
				this.itemStrings[1] = "4800";
				this.itemStrings[2] = "9600";
				this.itemStrings[3] = "19200";
				this.itemStrings[4] = "38400";
				this.itemStrings[5] = "115200";
				this.valueList[0] = 3;
				this.valueList[1] = 4;
				this.valueList[2] = 5;
				this.valueList[3] = 6;
				this.valueList[4] = 7;
				this.valueList[5] = 8;
			}
		}
	}

	/**
	 * Returns the list position whose text equals 300 times 2 to the rateIndex, or 0, the first
	 * item, when none matches. Example: rateIndex 5 gives 9600, which is position 2 when the
	 * device minimum is 3. parseInt depends on every item being a plain number, as makeItemStrings
	 * builds them.
	 */
	int getBaudRateItem(int rateIndex)
	{
		int rc = 0, baud = 300 * (1 << rateIndex);
		for(int i = 0; i < cb_baudrate.getItemCount(); i++)
		{
			int itemBaud = Integer.parseInt(cb_baudrate.getItemAt(i).toString());
			if(itemBaud == baud)
			{
				rc = i;
				break;
			}
		}
		return rc;
	}
}
