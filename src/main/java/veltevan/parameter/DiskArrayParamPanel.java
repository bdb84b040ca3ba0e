/*
 * Shows and edits disk array parameters held in the device's PAGE41 data: rebuild priority, three
 * write-verify switches, an option in cbxAv and a maximum drive response timeout. The constructor
 * creates the components, jbInit sizes, labels and nests them and adds the fixed combo items, and
 * initData then selects the device's current values, so jbInit must run first. ApplySetting
 * compares the selections with a fresh PAGE41 read and sends only the differing values in one page
 * write. setText reloads the localized strings and reruns initData. The nested combo class fills
 * the timeout items from the device's valid values, or from a fixed list in dummy mode, where no
 * device is read or written.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.data.PAGE41;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;

public class DiskArrayParamPanel extends JPanel implements SetTextCall{
    JLabel l_rebuildPriority = new JLabel();
    JLabel l_verifyOnInit;
    JLabel l_verifyOnRebuild;
    JLabel l_verifyOnNormal;

    JComboBox cb_rebuildPriority;
    JComboBox cb_verifyOnInit;
    JComboBox cb_verifyOnNormal;
    JComboBox cb_verifyOnRebuild;
    /**
     * Gets this panel in its constructor but reads panel.parent only when makeItemStrings runs,
     * which is after the constructor has set parent.
     */
    ComboBoxMaxResponseTimeout cbxMaxResponseTimeout;
    JComboBox cbxAv;

    MainFrame parent;
    FlowLayout flowLayout4;
    JPanel jPanel6;
    JPanel jPanel7;
    FlowLayout flowLayout7;
    FlowLayout flowLayout8;
    FlowLayout flowLayout9;
    GroupBox diskArrayBox;
    JPanel jPanel8;
    GridLayout gridLayout1;
    VerticalFlowLayout verticalFlowLayout4;
    JPanel jPanel9;
    JPanel panAv;
    FlowLayout flayAv;
    JLabel labAv;
    JPanel panMaxResponseTimeout;
    FlowLayout flayMaxResponseTimeout;
    JLabel labMaxResponseTimeout;
    /**
     * Valid timeout values read from the device by cbxMaxResponseTimeout; it stays null until that
     * read succeeds and is never set in dummy mode.
     */
    public int[] timeoutList;
    /**
     * Every component must exist before jbInit configures it, and parent must be set before jbInit
     * and initData, which both read it. Exceptions from either are only printed, so the panel can
     * come back partly built.
     */
    public DiskArrayParamPanel(MainFrame parent) {
    jPanel8 = new JPanel();
    cb_verifyOnNormal = new JComboBox();
    cb_verifyOnInit = new JComboBox();
    jPanel7 = new JPanel();
    verticalFlowLayout4 = new VerticalFlowLayout();
    cb_verifyOnRebuild = new JComboBox();
    l_verifyOnRebuild = new JLabel();
    jPanel6 = new JPanel();
    flowLayout7 = new FlowLayout();
    cb_rebuildPriority = new JComboBox();
    l_verifyOnInit = new JLabel();
    flowLayout4 = new FlowLayout();
    l_verifyOnNormal = new JLabel();
    diskArrayBox = new GroupBox();
    jPanel9 = new JPanel();
    flowLayout9 = new FlowLayout();
    flowLayout8 = new FlowLayout();
    gridLayout1 = new GridLayout();
    panAv = new JPanel();
    flayAv = new FlowLayout();
    labAv = new JLabel();
    cbxAv = new JComboBox();
    panMaxResponseTimeout = new JPanel();
    flayMaxResponseTimeout = new FlowLayout();
    labMaxResponseTimeout = new JLabel();
    cbxMaxResponseTimeout = new ComboBoxMaxResponseTimeout(this);

    this.parent = parent;
    try {
      jbInit();
      initData();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns false in dummy mode, when no selection differs from the device, or when the write
   * fails.
   */
  public boolean ApplySetting(){

    SetPageData pageData;
    if(!parent.dummyMode) {
      PAGE41 page = parent.device.realDevice.getPage41();
      int changeCnt = 0;
      int writeVerifyMode = page.getWriteVeriMode();
      pageData = parent.device.ctlrParameter.setPageData;
      // The object is shared through ctlrParameter and reused on every call, so clearPageData runs
      // before any block is added.
      pageData.clearPageData();
      pageData.setPageNumber(4,1);
      // Item 0 is Default and items 1 to 4 stand for device priority index 0 to 3. Default is
      // always written as the device's default index; any other item is written only when it
      // differs. Example: current index 2 shows as item 3; picking item 4 writes 3, while keeping
      // item 3 writes nothing.
      if(cb_rebuildPriority.getSelectedIndex() == 0
        || (cb_rebuildPriority.getSelectedIndex() > 0
            && cb_rebuildPriority.getSelectedIndex()-1 != page.getCurrentRebuildPriIndex()))
      {
        if(cb_rebuildPriority.getSelectedIndex() == 0)
          pageData.addDataBlock(2,0,page.getDefaultRebuildPriIndex());
        else
          pageData.addDataBlock(2,0,cb_rebuildPriority.getSelectedIndex() -1);
        changeCnt++;
      }
      // Each verify combo holds Disabled at 0 and Enabled at 1, so its index equals one bit: bit 0
      // normal, bit 1 init, bit 2 rebuild. One differing bit causes the whole value to be rebuilt
      // and written. Example: mode 5 with init switched on gives 1 | 2 | 4 = 7.
      if(cb_verifyOnNormal.getSelectedIndex() != (writeVerifyMode & 1)
        || cb_verifyOnInit.getSelectedIndex() != ((writeVerifyMode & 2) >> 1)
        || cb_verifyOnRebuild.getSelectedIndex() != ((writeVerifyMode & 4) >> 2)) {
        int dataValue = (cb_verifyOnNormal.getSelectedIndex())
                        | (cb_verifyOnInit.getSelectedIndex() << 1)
                        | (cb_verifyOnRebuild.getSelectedIndex() << 2);
        pageData.addDataBlock(3,7,dataValue);
        changeCnt++;
      }

      // Nothing is sent when no block was added. The result is true only when the device took the
      // write; a failed write is reported and returns false.
      if(changeCnt > 0){
        try {
          parent.device.realDevice.setPageData(pageData);
          return true;
        } catch(EIException eiEx) { eiEx.printStackTrace();
        } catch(AgentException agEx) { agEx.printStackTrace();
        }
        // Reached only when the write threw; both exception types end here after their trace is
        // printed.
        parent.msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_3"));
      }
    }
    return false;
  }

  /**
   * Needs the combos filled by jbInit, since setSelectedIndex requires items. The timeout combo
   * must also be empty, because makeItemStrings only appends; the constructor and setText both
   * meet this.
   */
  void initData() {
    if(!parent.dummyMode) {

      PAGE41 page = parent.device.realDevice.getPage41();
      // Device index n is shown as item n+1, so index 0 selects the first level after Default.
      cb_rebuildPriority.setSelectedIndex(page.getCurrentRebuildPriIndex()+1);

      int writeVerifyMode = page.getWriteVeriMode();
      // Example: writeVerifyMode 6 gives normal 0, init 1, rebuild 1.
      cb_verifyOnNormal.setSelectedIndex(writeVerifyMode & 1);
      cb_verifyOnInit.setSelectedIndex((writeVerifyMode & 2) >> 1);
      cb_verifyOnRebuild.setSelectedIndex((writeVerifyMode & 4) >> 2);

      // Max Response Timeout
      cbxMaxResponseTimeout.makeItemStrings();
      // The device value is matched, as its decimal string, against the items makeItemStrings has
      // just added.
      cbxMaxResponseTimeout.setSelectedItem(String.valueOf(page.getMaximumDriveResponseTimeout()));
      long mode = page.getMode();
      // Option Bit を見る
      // Bit 16 が1なら、cbxAvを選択可能にし、そのBit0を見る
      if((mode & 0x10000) == 0){
        panAv.setVisible(false);
      } else {
        panAv.setVisible(true);
        cbxAv.setSelectedIndex((int) (mode & 0x01));
      }
    } else {
      // Dummy mode has no device values, so the selections jbInit made are restored.
      cb_rebuildPriority.setSelectedIndex(1);
      // verifyOnInit and verifyOnNormal need no call: jbInit set them to 0, and when setText
      // refills an emptied combo the default Swing model selects the first item added, which is
      // index 0. In this branch the timeout combo is not filled.
      cb_verifyOnRebuild.setSelectedIndex(1);
    }
  }

  /**
   * The item order set here is relied on by initData and ApplySetting, which treat indexes as
   * device values, and setText must add items in the same order.
   */
  void jbInit() throws Exception {
    jPanel8.setBackground(parent.secondBackground);
    jPanel8.setMinimumSize(new Dimension(350, 30));
    jPanel8.setPreferredSize(new Dimension(350, 30));
    jPanel8.setLayout(flowLayout8);
    l_rebuildPriority.setText(parent.getProperty("DiskArrayPaneRebuildPri")+":");
    l_rebuildPriority.setLabelFor(cb_rebuildPriority);
    l_rebuildPriority.setPreferredSize(new Dimension(240, 20));
    l_rebuildPriority.setMinimumSize(new Dimension(240, 20));
    l_rebuildPriority.setMaximumSize(new Dimension(240, 20));
    this.setLayout(gridLayout1);
    cb_verifyOnNormal.setMaximumSize(new Dimension(80, 24));
    cb_verifyOnNormal.setMinimumSize(new Dimension(80, 24));
    cb_verifyOnNormal.setPreferredSize(new Dimension(80, 24));
    cb_verifyOnInit.setMaximumSize(new Dimension(80, 24));
    cb_verifyOnInit.setMinimumSize(new Dimension(80, 24));
    cb_verifyOnInit.setPreferredSize(new Dimension(80, 24));
    cb_verifyOnInit.setActionCommand("comboBoxChanged");
    jPanel7.setLayout(flowLayout7);
    jPanel7.setBackground(parent.secondBackground);
    jPanel7.setMinimumSize(new Dimension(350, 30));
    jPanel7.setPreferredSize(new Dimension(350, 30));
    cb_verifyOnRebuild.setMaximumSize(new Dimension(80, 24));
    cb_verifyOnRebuild.setMinimumSize(new Dimension(80, 24));
    cb_verifyOnRebuild.setPreferredSize(new Dimension(80, 24));
    l_verifyOnRebuild.setMaximumSize(new Dimension(240, 20));
    l_verifyOnRebuild.setMinimumSize(new Dimension(240, 20));
    l_verifyOnRebuild.setPreferredSize(new Dimension(240, 20));
    l_verifyOnRebuild.setLabelFor(cb_verifyOnRebuild);
    l_verifyOnRebuild.setText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild")+":");
    jPanel6.setLayout(flowLayout4);
    jPanel6.setBackground(parent.secondBackground);
    jPanel6.setMaximumSize(new Dimension(32767, 32767));
    jPanel6.setMinimumSize(new Dimension(350, 30));
    jPanel6.setPreferredSize(new Dimension(350, 30));
    flowLayout7.setAlignment(FlowLayout.LEFT);
    flowLayout7.setVgap(0);
    cb_rebuildPriority.setMaximumSize(new Dimension(80, 24));
    cb_rebuildPriority.setMinimumSize(new Dimension(80, 24));
    cb_rebuildPriority.setPreferredSize(new Dimension(80, 24));
    l_verifyOnInit.setPreferredSize(new Dimension(240, 20));
    l_verifyOnInit.setLabelFor(cb_verifyOnInit);
    l_verifyOnInit.setText(parent.getProperty("DiskArrayPaneWriteVerifyInit")+":");
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setVgap(0);
    l_verifyOnNormal.setLabelFor(cb_verifyOnNormal);
    l_verifyOnNormal.setText(parent.getProperty("DiskArrayPaneWriteVerifyNormal")+":");
    l_verifyOnNormal.setMaximumSize(new Dimension(240, 20));
    l_verifyOnNormal.setMinimumSize(new Dimension(240, 20));
    l_verifyOnNormal.setPreferredSize(new Dimension(240, 20));
    diskArrayBox.setLabel(parent.getProperty("DiskArrayPaneParmeter"));
    diskArrayBox.setLayout(verticalFlowLayout4);
    jPanel9.setLayout(flowLayout9);
    jPanel9.setBackground(parent.secondBackground);
    jPanel9.setMinimumSize(new Dimension(350, 30));
    jPanel9.setPreferredSize(new Dimension(350, 30));
    flowLayout9.setAlignment(FlowLayout.LEFT);
    flowLayout9.setVgap(0);
    flowLayout8.setAlignment(FlowLayout.LEFT);
    flowLayout8.setVgap(0);
    verticalFlowLayout4.setVgap(0);

    this.setBackground(parent.secondBackground);
    panAv.setLayout(flayAv);
    panAv.setBackground(parent.mainBackground);
    labAv.setPreferredSize(new Dimension(240, 20));
    labAv.setBackground(parent.mainBackground);
    labAv.setText(parent.getProperty("DiskArrayPaneAvOptimization")+":");
    flayAv.setAlignment(FlowLayout.LEFT);
    flayAv.setVgap(0);
    panMaxResponseTimeout.setLayout(flayMaxResponseTimeout);
    panMaxResponseTimeout.setBackground(parent.mainBackground);
    flayMaxResponseTimeout.setAlignment(FlowLayout.LEFT);
    flayMaxResponseTimeout.setVgap(0);
    labMaxResponseTimeout.setPreferredSize(new Dimension(240, 20));
    labMaxResponseTimeout.setBackground(parent.mainBackground);
    labMaxResponseTimeout.setText(parent.getProperty("DiskArrayPaneMaxResponseTimeout") + ":");

    // Rows appear in the group box in add order: rebuild priority, verify on normal, verify on
    // rebuild, then verify on init, even though jPanel8 is filled before jPanel9 is added.
    diskArrayBox.add(jPanel6,null);
    jPanel6.add(l_rebuildPriority, null);
    jPanel6.add(cb_rebuildPriority, null);
    jPanel8.add(l_verifyOnRebuild,null);
    jPanel8.add(cb_verifyOnRebuild, null);

    diskArrayBox.add(jPanel9, null);
    diskArrayBox.add(jPanel8,null);
    jPanel9.add(l_verifyOnNormal, null);
    jPanel9.add(cb_verifyOnNormal, null);

    diskArrayBox.add(jPanel7,null);
    jPanel7.add(l_verifyOnInit, null);
    jPanel7.add(cb_verifyOnInit, null);

    panAv.add(labAv, null);
    panAv.add(cbxAv, null);

    panMaxResponseTimeout.add(labMaxResponseTimeout, null);
    panMaxResponseTimeout.add(cbxMaxResponseTimeout, null);

    this.add(diskArrayBox, null);
    // Five items, whose positions 1 to 4 map to device priority index 0 to 3.
    cb_rebuildPriority.addItem(parent.getProperty("PriorityDefault"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityLow"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityNormal"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityImproved"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityHigh"));
    cb_rebuildPriority.setSelectedIndex(1);

    cb_verifyOnInit.addItem(parent.getProperty("Disabled"));
    cb_verifyOnInit.addItem(parent.getProperty("Enabled"));
    cb_verifyOnInit.setSelectedIndex(0);
    cb_verifyOnRebuild.addItem(parent.getProperty("Disabled"));
    cb_verifyOnRebuild.addItem(parent.getProperty("Enabled"));
    cb_verifyOnRebuild.setSelectedIndex(1);
    cb_verifyOnNormal.addItem(parent.getProperty("Disabled"));
    cb_verifyOnNormal.addItem(parent.getProperty("Enabled"));
    cb_verifyOnNormal.setSelectedIndex(0);

    // No explicit selection: Swing selects the first item added, and initData changes it only when
    // the option bit is set.
    cbxAv.addItem(parent.getProperty("Disabled"));
    cbxAv.addItem(parent.getProperty("Enabled"));

  }

  /**
   * Timeout combo whose items come from makeItemStrings, which takes them from a fixed list or
   * from the device's valid values.
   */
  static class ComboBoxMaxResponseTimeout extends MyComboBox implements SetTextCall {
    private final DiskArrayParamPanel panel;

    ComboBoxMaxResponseTimeout(DiskArrayParamPanel panel) {
      this.panel = panel;
    }

    /**
     * Appends without removing, so callers must empty the combo first. Dummy mode builds the
     * inherited valueList and itemStrings with a Disable entry ahead of 160, 250 and 500, giving
     * four items. With a device the items are exactly the valid values, with no Disable entry, and
     * the array is kept in panel.timeoutList.
     */
    public void makeItemStrings(){
      if(panel.parent.dummyMode) {
        valueList = new int[3];
        valueList[0] = 160;
        valueList[1] = 250;
        valueList[2] = 500;
        itemStrings = new String[valueList.length+1];
        itemStrings[0] = panel.parent.getProperty("Disable");
        for(int i = 0; i<valueList.length; i++){
          itemStrings[i+1] = String.valueOf(valueList[i]);
        }

        for( int i = 0 ; i < itemStrings.length ; i++ )
        {
          this.addItem( itemStrings[i] ) ;
        }
      } else {
        ValidValueList lst = null;
        try {
          // If this read throws, the error is only printed, no device items are added and
          // timeoutList keeps its old value.
          lst = panel.parent.device.realDevice.getPageDataValueList(0x04, 0x01, 0x04);
          panel.timeoutList = lst.getValueList();
          for(int i=0; i<panel.timeoutList.length; i++) {
            this.addItem(String.valueOf(panel.timeoutList[i]));
          }
        } catch(Exception ex){ ex.printStackTrace(); }
      }
    }

    /**
     * Empties first so that makeItemStrings, which only appends, does not repeat items.
     */
    public void setText() {
      removeAllItems();
      makeItemStrings();
    }

  }

  /**
   * Reloads every label and item text from parent.getProperty. Removing the items clears each
   * selection, so initData runs at the end to restore the device values (in dummy mode the
   * selections jbInit made) and to refill the timeout items.
   */
  public void setText() {
    l_rebuildPriority.setText(parent.getProperty("DiskArrayPaneRebuildPri")+":");
    l_verifyOnRebuild.setText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild")+":");
    l_verifyOnInit.setText(parent.getProperty("DiskArrayPaneWriteVerifyInit")+":");
    l_verifyOnNormal.setText(parent.getProperty("DiskArrayPaneWriteVerifyNormal")+":");
    labAv.setText(parent.getProperty("DiskArrayPaneAvOptimization")+":");
    diskArrayBox.setLabel(parent.getProperty("DiskArrayPaneParmeter"));
    // The items must match jbInit's list and order, since their indexes are device values.
    cb_rebuildPriority.removeAllItems();
    cb_rebuildPriority.addItem(parent.getProperty("PriorityDefault"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityLow"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityNormal"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityImproved"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityHigh"));

    cb_verifyOnInit.removeAllItems();
    cb_verifyOnInit.addItem(parent.getProperty("Disabled"));
    cb_verifyOnInit.addItem(parent.getProperty("Enabled"));

    cb_verifyOnRebuild.removeAllItems();
    cb_verifyOnRebuild.addItem(parent.getProperty("Disabled"));
    cb_verifyOnRebuild.addItem(parent.getProperty("Enabled"));

    cb_verifyOnNormal.removeAllItems();
    cb_verifyOnNormal.addItem(parent.getProperty("Disabled"));
    cb_verifyOnNormal.addItem(parent.getProperty("Enabled"));

    cbxAv.removeAllItems();
    cbxAv.addItem(parent.getProperty("Disabled"));
    cbxAv.addItem(parent.getProperty("Enabled"));

    // Only emptied here; initData refills it with a device, and emptying first keeps
    // makeItemStrings from adding each value twice.
    cbxMaxResponseTimeout.removeAllItems();
    initData();
  }

}
