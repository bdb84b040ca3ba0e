/*
 * Samples one statistic about once a second on its own thread and feeds it to a StatisticMonitor.
 * The caller constructs it, calls setMonitor, which also sets the continue flag, and then starts
 * it. run sleeps a second and then fetches a value, either from the device's statistics pool or
 * from a statistics page read through realDevice. It pushes the value into the monitor's surface,
 * requests a repaint and queues a row refresh on the event thread. setContinue(false) ends the
 * loop at the next wake-up, after which the graph stops scrolling. Page values for pages 2 and 4
 * are differences between the current and the previous read, so the previous read is kept between
 * calls.
 */
package veltevan.statistics;

import jalterix.data.CachingStatistics;
import jalterix.data.EIObject;
import jalterix.data.HostBlockIoReqSecCountStatistics;

import javax.swing.SwingUtilities;

import veltevan.DummyStatisticsPool;
import veltevan.MainFrame;

import tool.Tool;

/**
 *
 * <p>Title: StatisticsThread</p>
 * <p>Description: This class is used to get statistics Page data from target raid</p>
 */
public class StatisticsThread extends Thread {

    MainFrame mainFrame;
    StatisticMonitor monitor;
    /**
     * volatile, so a flag set from the event thread is seen by run's loop.
     */
    volatile boolean isContinue;
    /**
     * Table row that this thread refreshes, parsed from jobKey.
     */
    private int intKey;
    private Object jobKey;
    /**
     * Previous page read, used as the baseline for the differences on pages 2 and 4; null until
     * the first read.
     */
    private EIObject oldObj = null;
    // if pageNum = -1; it is a virtual page;
    private int pageNum = -1;
    /**
     * Read from the device once at construction and used to scale page 2 values.
     */
    float tickPeriod = -1f;
    float vTotal = 0;
    int cTotal = 0;

    /**
     * Virtual Page
     * @param mainFrame MainFrame
     * @param jobKey Object
     */
    public StatisticsThread(MainFrame mainFrame, Object jobKey) {
        this.isContinue = false;
        this.mainFrame = mainFrame;
        this.jobKey = jobKey;
        // jobKey must be a String holding a decimal number; anything else makes the constructor
        // throw.
        intKey = Integer.parseInt( (String) jobKey);
        tickPeriod = mainFrame.device.getTickPeriod();
    }

    /**
     * Physical Page
     * @param mainFrame MainFrame
     * @param jobKey Object
     * @param pageNum int
     */
    public StatisticsThread(MainFrame mainFrame, Object jobKey, int pageNum) {
        this.isContinue = false;
        try{
          // Reset request sent before any sampling; a failure is printed and the thread is still
          // built.
          mainFrame.device.realDevice.setResetStatistics(0,194);
        }catch(Exception ex){
          ex.printStackTrace();
        }
        this.mainFrame = mainFrame;
        this.jobKey = jobKey;
        this.pageNum = pageNum;
        intKey = Integer.parseInt( (String) jobKey);
        tickPeriod = mainFrame.device.getTickPeriod();
    }

    private float getStatisticsPageValue() {
        int value = 0;
        int tick = -1;
        float v = 0;
        EIObject newObj = null;
        byte[] outputData = null;
        byte[] parameterTargetQualifier = new byte[8];
        byte[] dataQualifier = new byte[8];
        // Both 4-byte halves of dataQualifier are set to -1 for every page.
        Tool.setValue(dataQualifier, -1, 0, 4);
        Tool.setValue(dataQualifier, -1, 4, 4);
        switch (this.pageNum) {
            case 2: {
                // Page 2 gives a rate based on the sectors read plus written since the previous
                // sample.
                outputData = new byte[180];
                Tool.setValue(parameterTargetQualifier, -1, 0, 4);
                try {
                    mainFrame.device.realDevice.getStatistics(pageNum,
                            (byte) 8,
                            (byte)1, parameterTargetQualifier, dataQualifier,
                            outputData);
                }
                catch (Exception ex) {
                    // A failed read gives no reading and keeps the previous sample as the baseline.
                    ex.printStackTrace();
                    return 0;
                }
                newObj = new HostBlockIoReqSecCountStatistics(Tool.shiftByte(
                        outputData, 20), mainFrame.device.realDevice);
                try {
                    // On the first call oldObj is null, the lookup throws into the empty catch,
                    // and value stays 0, so the result is 0; that call only stores the baseline.
                    value = newObj.getIntValue("TotalNumberOfSectorsRead") -
                        ( (HostBlockIoReqSecCountStatistics) oldObj).
                        getIntValue("TotalNumberOfSectorsRead") +
                        newObj.getIntValue("TotalNumberOfSectorsWritten") -
                        ( (HostBlockIoReqSecCountStatistics) oldObj).
                        getIntValue("TotalNumberOfSectorsWritten");
                    tick = newObj.getIntValue("HostStatsTimeWindowLengthInTicks") -
                        ( (HostBlockIoReqSecCountStatistics) oldObj).
                        getIntValue("HostStatsTimeWindowLengthInTicks");
                                }
                catch (Exception ex) {
                }
                        this.oldObj = newObj;
                // Example: 40960 sectors over a tick difference of 2 with tickPeriod 0.5 gives
                // 40960 / 2048 / 0.5 / 2 = 20.
                v = value / 2048f / tickPeriod / tick;
                break;
            }
            case 4: {
                    // Page 4 gives the cache hit percentage for reads and writes together over the
                    // interval.
                    outputData = new byte[92];
                    try {
                        mainFrame.device.realDevice.getStatistics(pageNum,
                                (byte) 8,
                                (byte)1, parameterTargetQualifier, dataQualifier,
                                outputData);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        return 0;
                    }
                newObj = new CachingStatistics(Tool.shiftByte(
                        outputData, 20), mainFrame.device.realDevice);
                    try{
                        // Example: 30 new misses out of 120 new requests give (1 - 30/120) * 100 =
                        // 75.
                        v =  ((1.0f - (float) (newObj.getIntValue(
                                "EntireCacheMissCountForReads") +
                                                               newObj.getIntValue(
                                "EntireCacheMissCountForWrites") -
                                                               oldObj.
                                getIntValue("EntireCacheMissCountForReads") -
                                                               oldObj.
                                getIntValue("EntireCacheMissCountForWrites")) /
                                (float) (newObj.getIntValue(
                                        "TotalCacheReadRequestCount") +
                                        newObj.getIntValue(
                                                "TotalCacheWriteRequestCount") -
                                        oldObj.getIntValue(
                                                "TotalCacheReadRequestCount") -
                                        oldObj.getIntValue(
                                                "TotalCacheWriteRequestCount")))*100);
                        // No requests in the interval give 0 / 0; that reads as 0, like the first call.
                        if (Float.isNaN(v))
                            v = 0;
                    }catch(Exception ex){
                        ex.printStackTrace();
                        v = 0;
                    }
                    this.oldObj = newObj;
                break;
            }
            case 260:

            {
                // The entry's last field is replaced with the size the device reports for that
                // page before the page is loaded.
                int[][] cfgPages = { {3,1,24} };
                    cfgPages[0][2] = this.mainFrame.device.realDevice.getPageSize(3,1);
                outputData = new byte[24];
                Tool.setValue(parameterTargetQualifier, -1, 0, 4);
                try {

                    mainFrame.device.realDevice.
                        initControllerPagesData(cfgPages);
                }
                catch (Exception ex) {
                    // A failed load is only printed, and getPage31 is still read below.
                    ex.printStackTrace();
                }
                newObj = mainFrame.device.realDevice.getPage31();
                try {

                    value = newObj.getIntValue("NumberofDirtyCacheBlocks");
                    // Integer percentage of dirty blocks: 37 of 200 gives 3700 / 200 = 18. A zero
                    // total throws in the division, and value keeps the raw dirty count.
                    value = (value * 100) /
                        newObj.getIntValue("TotalNumberofCacheBlocks");

                }
                catch (Exception ex) {
                }
                this.oldObj = newObj;
                v = value;
                break;
            }
        }
        // Any other page number returns 0.
        return v;
    }

    /**
     * Synchronized on this thread object for its whole run; setContinue and setMonitor are not
     * synchronized, so this lock does not block them.
     */
    public synchronized void run() {
        DummyStatisticsPool jobPool = mainFrame.device.statPool;
        try {
            while (true) {
                // The sleep comes before the check, so the first sample shows about a second after
                // start, and a stop takes effect up to a second late.
                sleep(1000);
                if (this.isContinue) {
                    // Dummy mode and virtual pages take values from the pool keyed by jobKey;
                    // other threads read the device page.
                    if (mainFrame.dummyMode || this.pageNum == -1) {
                        monitor.surf.setCounterCurrentValue(jobPool.execute(this.jobKey, mainFrame.device));

                    }
                    else {
                        monitor.surf.setCounterCurrentValue(getStatisticsPageValue());
                    }
                    // repaint only schedules a paint; the graph scrolls when that paint runs.
                    monitor.surf.repaint();
                    // Refreshes this row so the value label in column 2 shows the new text, on the
                    // event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mainFrame.device.tmodStatistics.fireTableRowsUpdated(intKey,intKey);
                        }
                    });
                }
                else {
                    break;
                }
            }
            // Reached only by a normal stop, after which paints no longer scroll or add points; an
            // interrupt skips it.
            monitor.surf.setPaintable(false);
        }
        catch (InterruptedException e) {
        }
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    /**
     * Must be called before start, because run reads both the flag and the monitor.
     */
    public void setMonitor(StatisticMonitor monitor) {
        this.monitor = monitor;
        this.isContinue = true;
    }
}
