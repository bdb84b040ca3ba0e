/*
 * Shows an undecorated, non-modal splash dialog with a logo and a looping progress bar while a
 * long task runs. showIt stores the task's worker, sets the owner LoginDialog's initShow flag, and
 * starts a background loop that advances the bar until initShow is cleared or abort is set, then
 * hides the dialog. Clicking the logo offers to cancel: it sets abort, clears initShow, disposes
 * the dialog and interrupts the stored worker unless connectCtlr is set.
 */
package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import tool.Debug;
import tool.SwingWorker;

public class InitScreenPanel extends JDialog {
  JPanel               contentPane;
  JLabel               jLabel1  = new JLabel();
  JPanel               statusBar  = new JPanel();
  private Color        mainBackground;
  private Color        mainForeground;
  private Color        secondBackground;
  private Color        buttonColor;
  private Color        defaultColor = new Color(255,255,255);
  public JProgressBar prgBar = new JProgressBar(); 
  /**
   * Set by the cancel prompt; volatile because the progress loop reads it on another thread.
   */
  public volatile boolean abort = false;
  /**
   * When true, cancelling leaves connectWorker running instead of interrupting it.
   */
  public volatile boolean connectCtlr = false;

  LoginDialog dialog;
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  SwingWorker connectWorker ;
  ImageIcon imageicon;

  //Construct the dialog
  public InitScreenPanel(LoginDialog dialog) {

    // Non-modal, so setVisible in showIt returns at once and the caller can start its worker.
    super(dialog,false);

    mainBackground   = defaultColor;
    secondBackground = defaultColor;
    mainForeground   = defaultColor;
    buttonColor      = defaultColor;

    try {
        this.dialog = dialog;
        jbInit();

      pack();

      Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = this.getSize();
      // Clamps the size before centering so an oversize dialog sits at 0,0 rather than off screen;
      // for example, 500x425 on a 1920x1080 screen lands at (1920-500)/2 = 710 and (1080-425)/2 =
      // 327.
      if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
      if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
      this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }catch(Exception e) {
        e.printStackTrace();
    }

  }

  //Component initialization
  void jbInit() throws Exception  {
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setLocale(java.util.Locale.getDefault());
    this.setUndecorated(true);
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    statusBar.setLayout(borderLayout2);
    this.prgBar.setBackground(this.mainBackground);
    this.prgBar.setBorder(BorderFactory.createEtchedBorder());
    jLabel1.addMouseListener(new InitScreenPanel_jLabel1_mouseAdapter(this));
    
    contentPane.setBackground(this.mainBackground);
    contentPane.setAlignmentY((float) 0.5);
    jLabel1.setPreferredSize(new Dimension(500, 425));
    jLabel1.setRequestFocusEnabled(true);
    contentPane.add(jLabel1, java.awt.BorderLayout.CENTER);
    contentPane.add(statusBar, java.awt.BorderLayout.SOUTH);
    statusBar.add(prgBar, java.awt.BorderLayout.SOUTH);
    prgBar.setValue(0);
    
    // The content pane takes the logo's own width and height, so pack in the constructor sizes the
    // dialog to the image.
    this.imageicon = this.dialog.frame.getImageIcon("logoGif");
     this.contentPane.setPreferredSize(
                    new Dimension(imageicon.getIconWidth(),imageicon.getIconHeight())
                    );
    this.contentPane.setSize(
                    new Dimension(imageicon.getIconWidth() ,imageicon.getIconHeight())
                    );
                    
    jLabel1.setIcon(imageicon);
                            
  }

  void jLabel1_mouseClicked(final MouseEvent e) {
        final InitScreenPanel parent = this;
        Runnable worker = new Runnable(){
           public void run(){
               // The confirm runs later on the event thread so the click handler returns at once.
               if(javax.swing.JOptionPane.YES_OPTION==javax.swing.JOptionPane.showConfirmDialog(
                    parent,
                    "abort connecting?",
                    "connection abort",
                    javax.swing.JOptionPane.YES_NO_OPTION,
                    javax.swing.JOptionPane.QUESTION_MESSAGE)){
                    
                    // Setting both flags stops the progress loop at its next 200 ms check.
                    abort=true;
                    dialog.initShow=false;
                    dispose();

                    if(!connectCtlr){
                        connectWorker.interrupt();
                    }

                }
           }
        };

        javax.swing.SwingUtilities.invokeLater(worker);

  }
  
  /**
   * Resets abort and sets initShow so the loop below keeps running until the worker's side or a
   * cancel clears one of them.
   */
  public void showIt(SwingWorker connectWorker)  {
     this.connectWorker = connectWorker;
     abort = false;
     dialog.initShow = true; 

     this.setVisible(true);
     final LoginDialog parent = this.dialog;
     
     SwingWorker worker = new SwingWorker(){
        public Object construct(){
           try {

               // Every 200 ms the bar advances by one and wraps from 100 back to 0 (99 + 1 = 100 >
               // 99), so a full sweep takes about 20 seconds; it shows activity, not real
               // progress.
               while (parent.initShow == true && abort == false) {
                  Thread.sleep(200);
                  prgBar.setValue(prgBar.getValue() + 1);
                  if (prgBar.getValue() > 99) prgBar.setValue(0);
               }

               setVisible(false);

           }catch(Exception e){}
           return this;
        }
     };
     Debug.println("connectWorker start");
     worker.start();
  }



}

class InitScreenPanel_jLabel1_mouseAdapter extends java.awt.event.MouseAdapter {
    InitScreenPanel adaptee;

    InitScreenPanel_jLabel1_mouseAdapter(InitScreenPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.jLabel1_mouseClicked(e);
    }
}
