package veltevan.message;

import java.util.Date;
import java.util.Vector;

// An event view whose column, severity, type and time filters the filter editor (EventFilterDialog) edits.
public interface EventFilter {
    /** Sort keys (Integer columns, first decides) and their directions (Boolean descending). */
    Vector sortingFilter=new Vector();
    Vector sortingDescendFilter=new Vector();

    int getColumnFilter();
    void setColumnFilter(int s);
    int getSeverityFilter();
    void setSeverityFilter(int s);
    int getTypeFilter();
    void setTypeFilter(int s);
    Date[] getTimeFilter();
    void setTimeFilter(Date[] time);
    void defaultFilter();
    void defaultColumn();
    void applyView();
}
