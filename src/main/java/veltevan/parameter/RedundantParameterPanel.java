/*
 * A Swing panel that shows and edits the redundant-controller settings, which the device keeps as
 * one bit field of mode flags. The constructor builds the widgets in jbInit, then initValue reads
 * the flags from the controller parameters and picks each combo box index from its bit. The Apply
 * button reaches butApply_actionPerformed through its adapter. That method rebuilds the flags from
 * the selections, asks for confirmation and passes only the changed bits to ApplySetting, which
 * writes page 0x05/0x02. setText relabels every widget and then calls initValue again to restore
 * the selections.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.SetTextCall;

/**
 * Implements SetTextCall so its labels and combo box items can be refreshed in the current
 * language through setText.
 */
public class RedundantParameterPanel
    extends JPanel implements SetTextCall {
  MainFrame mainFrame;
  JPanel panRedundantWritePolicy = new JPanel();
  JPanel panRedundantRs232 = new JPanel();
  JPanel panRccType = new JPanel();
  JLabel labRccTypeValue = new JLabel();
  JLabel labRedundantRs232 = new JLabel();
  JLabel labRedundantWritePolicy = new JLabel();
  JLabel labRccType = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  JPanel panButton = new JPanel();
  JButton butApply = new JButton();
  JComboBox cbRedundantRs232 = new JComboBox();
  JComboBox cbRedundantWritePolicy = new JComboBox();
  /**
   * Last flag word read from the device or written to it; the Apply handler compares new
   * selections against it to find changed bits.
   */
  int modeFlags;
  JPanel panCtlrAssign = new JPanel();
  JPanel panLdAssign = new JPanel();
  FlowLayout flayCtlrAssign = new FlowLayout();
  FlowLayout flayLdAssign = new FlowLayout();
  JLabel labCtlrAssign = new JLabel();
  JLabel labLdAssign = new JLabel();
  /**
   * Read once in jbInit; it only chooses the text of the RCC type label.
   */
  int rccChannelType;
  JComboBox cbxCtlrAssign = new JComboBox();
  JComboBox cbxLdAssign = new JComboBox();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

  /**
   * An exception from building or loading values is printed and swallowed, so the panel may be
   * left partly built or unselected.
   */
  public RedundantParameterPanel(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
    try {
      jbInit();
      initValue();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the bits selected by mask to page 0x05/0x02. In dummy mode nothing is sent and
   * modeFlags stays unchanged. A write the device refuses is reported and gives false.
   */
  private boolean ApplySetting(int mask, int mode) {
    if (mainFrame.dummyMode) {
      return true;
    }
    mainFrame.device.realDevice.getPage52();
    SetPageData setPageData = mainFrame.device.ctlrParameter.setPageData;
    setPageData.clearPageData();
    setPageData.setPageNumber(0x05, 0x02);
    // The mask limits the write to the bits that differ, so other bits in the same word are not
    // touched; see the Apply handler for how mask and mode are formed.
    setPageData.addDataBlock(6L, mask, mode);

    if (!mainFrame.dummyMode) {
      try {
        mainFrame.device.realDevice.setPageData(setPageData);
        // Updated only after the device accepts the write, so a failed write leaves the old flags
        // for the next comparison.
        modeFlags = mode;
        return true;
      }
      catch (EIException eiEx) {
        eiEx.printStackTrace();

      }
      catch (AgentException agEx) {
        agEx.printStackTrace();
      }
      // Reached after either exception type, so both failure kinds show the same message and
      // return false.
      mainFrame.msg.showMessageDialog(mainFrame.getProperty("cfgParaPaneMsg_3"));
    }
    return false;
  }

  /**
   * Starts from the current flags so bits not tied to a combo box keep their value; an index other
   * than 0 or 1 leaves its bit unchanged.
   */
  void butApply_actionPerformed(ActionEvent e) {
    // Build the new mode flags from the combo box selections
    int newModeFlags = modeFlags;
    if (cbRedundantRs232.getSelectedIndex() == 0) {
      newModeFlags &= ~0x8000;
    }
    else if (cbRedundantRs232.getSelectedIndex() == 1) {
      newModeFlags |= 0x8000;
    }
    // The write policy bit is inverted: index 0 (Disabled) sets 0x08 and index 1 (Enabled) clears
    // it.
    if (cbRedundantWritePolicy.getSelectedIndex() == 1) {
      newModeFlags &=  ~0x08;
    }
    else if (cbRedundantWritePolicy.getSelectedIndex() == 0) {
      newModeFlags |= 0x08;
    }
    if(cbxCtlrAssign.getSelectedIndex() == 0){
         newModeFlags &= ~0x100;
    }else if(cbxCtlrAssign.getSelectedIndex() == 1){
         newModeFlags |= 0x100;
    }
    if(cbxLdAssign.getSelectedIndex() == 0){
         newModeFlags &= ~0x200;
    }else if(cbxLdAssign.getSelectedIndex() == 1){
         newModeFlags |= 0x200;
    }


    // With no change there is neither a dialog nor a device write. Example: flags 0x0008, RS-232
    // set to Enabled and write policy set to Enabled give new flags 0x8000, so the mask is 0x8008
    // and only those two bits are written.
    if (newModeFlags != modeFlags) {
      if (JOptionPane.YES_OPTION == mainFrame.msg.showConfirmDialog(mainFrame.getProperty(
          "MessageContentApply"), mainFrame.getProperty("MessageTitleQuestion"),
          JOptionPane.YES_NO_OPTION)) {
        // The success message appears only when ApplySetting returns true, which includes dummy
        // mode, where nothing is sent.
        if (ApplySetting(newModeFlags ^ modeFlags, newModeFlags)) {
          mainFrame.msg.showMessageDialog(mainFrame.getProperty("cfgParaPaneMsg_1"));
        }
      }
    }
  }

  /**
   * Reads the flags fresh from the controller parameters, so any selections not yet applied are
   * replaced by the stored state.
   */
  void initValue() {
    modeFlags = this.mainFrame.device.ctlrParameter.
                getRedundantParameterModeFlags();
    if ( ( modeFlags & 0x8000) > 0) {
      cbRedundantRs232.setSelectedIndex(1);
    }
    else {
      cbRedundantRs232.setSelectedIndex(0);
    }
    // Bit 0x08 wins over bit 0x01: flags 0x09 and 0x00 both show index 0, and only 0x01 with 0x08
    // clear shows index 1.
    if ( ( modeFlags & 0x08) > 0) {
      cbRedundantWritePolicy.setSelectedIndex(0);
    }
    else if ( ( modeFlags & 0x01) > 0) {
      cbRedundantWritePolicy.setSelectedIndex(1);
    }
    else {
      cbRedundantWritePolicy.setSelectedIndex(0);
    }
    if((modeFlags & 0x100) > 0){
      cbxCtlrAssign.setSelectedIndex(1);
    }else{
      cbxCtlrAssign.setSelectedIndex(0);
    }
    if((modeFlags & 0x200) > 0){
      cbxLdAssign.setSelectedIndex(1);
    }else{
      cbxLdAssign.setSelectedIndex(0);
    }

  }

  /**
   * Adds the combo box items before any selection is set, because setSelectedIndex needs those
   * indices to exist.
   */
  private void jbInit() throws Exception {
    this.setLayout(verticalFlowLayout1);
    this.setBackground(mainFrame.secondBackground);
    rccChannelType = mainFrame.device.ctlrParameter.
        getRedundantParameterRccType();
    // 0: RCC over RS-232, 1: RCC over the host channel
    if(rccChannelType == 0){
       labRccTypeValue.setText("<html><font color=\"blue\">RS 232</font></htm>");
    }else if(rccChannelType == 1){
       // Only the first host channel in the map is checked; with no channels, or a type other than
       // 0 or 2, the value label stays empty.
       Iterator iter = mainFrame.device.HCs.values().iterator();
       if(iter.hasNext()){
          DummyChannel ch =(DummyChannel) iter.next();
          if(ch.getChannelType() == 0){
             labRccTypeValue.setText("<html><font color=\"blue\">SCSI Channel</font></htm>");
          }else if(ch.getChannelType() == 2){
             labRccTypeValue.setText("<html><font color=\"blue\">Fibre Channel</font></htm>");
          }
       }

    }
    labRccTypeValue.setBackground(mainFrame.secondBackground);
    labRedundantRs232.setMaximumSize(new Dimension(320, 20));
    labRedundantRs232.setMinimumSize(new Dimension(320, 20));
    labRedundantRs232.setPreferredSize(new Dimension(320, 20));
    labRedundantRs232.setText(mainFrame.getProperty("RedundantParam_RCCRs232") +
                              ":");
    labRedundantRs232.setBackground(mainFrame.secondBackground);
    labRedundantWritePolicy.setMaximumSize(new Dimension(320, 20));
    labRedundantWritePolicy.setMinimumSize(new Dimension(320, 20));
    labRedundantWritePolicy.setPreferredSize(new Dimension(320, 20));
    labRedundantWritePolicy.setText(mainFrame.getProperty(
        "RedundantParam_WritePolicy") + ":");
    labRedundantWritePolicy.setBackground(mainFrame.secondBackground);
    labRccType.setMaximumSize(new Dimension(320, 20));
    labRccType.setMinimumSize(new Dimension(320, 20));
    labRccType.setPreferredSize(new Dimension(320, 20));
    labRccType.setText(mainFrame.getProperty("RedundantParam_RCCtype") + ":");
    labRccType.setBackground(mainFrame.secondBackground);
    panRccType.setLayout(flowLayout1);
    panRedundantRs232.setLayout(flowLayout2);
    panRedundantWritePolicy.setLayout(flowLayout3);
    panRccType.setBackground(mainFrame.secondBackground);
    panRedundantRs232.setBackground(mainFrame.secondBackground);
    panRedundantWritePolicy.setBackground(mainFrame.secondBackground);
    panButton.setBackground(mainFrame.secondBackground);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    this.setBorder(null);

    butApply.setText(mainFrame.getProperty("ButApply"));
    butApply.setBackground(mainFrame.buttonColor);
    butApply.addActionListener(new
                               RedundantParameterPanel_butApply_actionAdapter(this));
    cbRedundantRs232.setMaximumSize(new Dimension(80, 26));
    cbRedundantRs232.setMinimumSize(new Dimension(80, 26));
    cbRedundantRs232.setPreferredSize(new Dimension(80, 26));
    cbRedundantRs232.addItem(mainFrame.getProperty("Disabled"));
    cbRedundantRs232.addItem(mainFrame.getProperty("Enabled"));
    cbRedundantWritePolicy.setMaximumSize(new Dimension(80, 24));
    cbRedundantWritePolicy.setMinimumSize(new Dimension(80, 24));
    cbRedundantWritePolicy.setPreferredSize(new Dimension(80, 24));
    cbRedundantWritePolicy.addItem(mainFrame.getProperty("Disabled"));
    cbRedundantWritePolicy.addItem(mainFrame.getProperty("Enabled"));
    // Sets initial selections for the RS-232 and write policy boxes with the same rules as
    // initValue, which the constructor runs straight after and which also sets the two assignment
    // boxes.
    modeFlags = mainFrame.device.ctlrParameter.getRedundantParameterModeFlags();
    if ( ( modeFlags & 0x8000) > 0) {
      cbRedundantRs232.setSelectedIndex(1);
    }
    else {
      cbRedundantRs232.setSelectedIndex(0);
    }
    if ( ( modeFlags & 0x08) > 0) {
      cbRedundantWritePolicy.setSelectedIndex(0);
    }
    else if ( ( modeFlags & 0x01) > 0) {
      cbRedundantWritePolicy.setSelectedIndex(1);
    }
    else {
      cbRedundantWritePolicy.setSelectedIndex(0);
    }
    panCtlrAssign.setLayout(flayCtlrAssign);
    panLdAssign.setLayout(flayLdAssign);
    flayCtlrAssign.setAlignment(FlowLayout.LEFT);
    flayCtlrAssign.setVgap(5);
    flayLdAssign.setAlignment(FlowLayout.LEFT);
    labCtlrAssign.setPreferredSize(new Dimension(320, 20));
    labCtlrAssign.setText(mainFrame.getProperty("RedundantParam_CtlrAssign") +
                          ":");
    labLdAssign.setPreferredSize(new Dimension(320, 20));
    labLdAssign.setText(mainFrame.getProperty("RedundantParam_LdAssign") + ":");
    // Components appear top to bottom in the order they are added, because the panel uses a
    // vertical flow layout.
    this.add(panRccType, null);
    this.add(panRedundantRs232, null);
    this.add(panRedundantWritePolicy, null);
    panRccType.add(labRccType, null);
    panRccType.add(labRccTypeValue, null);
    panRedundantRs232.add(labRedundantRs232, null);
    panRedundantWritePolicy.add(labRedundantWritePolicy, null);
    panButton.add(butApply, null);
    this.add(panButton, null);
    panRedundantRs232.add(cbRedundantRs232, null);
    panRedundantWritePolicy.add(cbRedundantWritePolicy, null);
    panCtlrAssign.add(labCtlrAssign, null);
    // Item order is significant: index 0 maps to bit 0x100 clear and index 1 to bit 0x100 set, in
    // both the Apply handler and initValue.
    cbxCtlrAssign.addItem(this.mainFrame.getProperty("RedundantParam_CtlrAssignByRole"));
    cbxCtlrAssign.addItem(this.mainFrame.getProperty("RedundantParam_CtlrAssignByLocation"));
    panCtlrAssign.add(cbxCtlrAssign,null);
    panCtlrAssign.setBackground(mainFrame.mainBackground);
    labCtlrAssign.setBackground(mainFrame.mainBackground);
    panLdAssign.add(labLdAssign,null);
    // Index 0 maps to bit 0x200 clear and index 1 to bit 0x200 set.
    cbxLdAssign.addItem(this.mainFrame.getProperty("RedundantParam_LdAssignByUserDef"));
    cbxLdAssign.addItem(this.mainFrame.getProperty("RedundantParam_LdAssignByAuto"));
    panLdAssign.add(cbxLdAssign,null);
    panLdAssign.setBackground(mainFrame.mainBackground);
    labLdAssign.setBackground(mainFrame.mainBackground);
  }

  /**
   * Called to refresh the texts, such as after a language change. Every combo box is emptied and
   * refilled with the new strings, which drops its selection.
   */
  public void setText() {
    labRedundantRs232.setText(mainFrame.getProperty("RedundantParam_RCCRs232") +
                              ":");
    labRedundantWritePolicy.setText(mainFrame.getProperty(
        "RedundantParam_WritePolicy") + ":");
    labRccType.setText(mainFrame.getProperty("RedundantParam_RCCtype") + ":");
    butApply.setText(mainFrame.getProperty("ButApply"));
    // Removing all items clears the selection, which is why initValue has to run at the end.
    cbRedundantRs232.removeAllItems();
    cbRedundantRs232.addItem(mainFrame.getProperty("Disabled"));
    cbRedundantRs232.addItem(mainFrame.getProperty("Enabled"));
    cbRedundantWritePolicy.removeAllItems();
    cbRedundantWritePolicy.addItem(mainFrame.getProperty("Disabled"));
    cbRedundantWritePolicy.addItem(mainFrame.getProperty("Enabled"));
    labCtlrAssign.setText(mainFrame.getProperty("RedundantParam_CtlrAssign") +
                          ":");
    cbxCtlrAssign.removeAllItems();
    cbxCtlrAssign.addItem(this.mainFrame.getProperty("RedundantParam_CtlrAssignByRole"));
    cbxCtlrAssign.addItem(this.mainFrame.getProperty("RedundantParam_CtlrAssignByLocation"));
    labLdAssign.setText(mainFrame.getProperty("RedundantParam_LdAssign") + ":");
    cbxLdAssign.removeAllItems();
    cbxLdAssign.addItem(this.mainFrame.getProperty("RedundantParam_LdAssignByUserDef"));
    cbxLdAssign.addItem(this.mainFrame.getProperty("RedundantParam_LdAssignByAuto"));

    // Restores every combo box selection from the stored flags after the items are rebuilt.
    initValue();
  }

}
