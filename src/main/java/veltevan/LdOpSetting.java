/*
 * Loads operation rules from a properties resource and decides whether an operation is barred for
 * a logical drive. Each check first copies the drive's state, status and RAID level into fields
 * with setParameter. notPermit then reads the rule string stored under the lowercased operation
 * name.
 */
package veltevan;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;

public class LdOpSetting extends Properties {
    InputStream in = null;
    int  ldState, ldStatus, raidlev;
    
    public LdOpSetting(){
        // The resource is resolved relative to this class's package; a load failure is printed and
        // leaves the set empty.
        try(InputStream s = LdOpSetting.class.getResource("ldOPSetting.def").openStream()){
            load(s);
        }catch( IOException e){
            e.printStackTrace();
        }
    }

    public LdOpSetting(String file){
        try(InputStream s = LdOpSetting.class.getResource(file).openStream()){
            load(s);
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Records the drive's values and permits every abort.
     */
    public boolean canAbort(String op ,DummyLD ld){
           setParameter(ld);
           return true;
    }

    /**
     * Rules are parenthesized groups such as (2,3), (-1,3), (2,-1) or (5). A pair bars the op when
     * status equals the first number and state has the bit numbered by the second set, where -1
     * means any. A single number bars it when the RAID level is below it. The first matching group
     * returns true; a missing rule or no match returns false. Example: (2,3) matches status 2 with
     * state 8, since 8 & 1<<3 is nonzero.
     */
    public boolean notPermit(String op, DummyLD ld) {
        int p = 0;
        boolean rc = false;
        setParameter(ld);
        String vs = this.getProperty(op.toLowerCase(), "");
        StreamTokenizer list = new StreamTokenizer(new StringReader(vs));
        int   num[] = new int[2];
        byte   c = 0;
        try {
            while (list.nextToken() != list.TT_EOF && rc == false) {
                switch (list.ttype) {
                case StreamTokenizer.TT_NUMBER:
                    num[c] = (int)list.nval;
                    continue;
                case StreamTokenizer.TT_WORD:
                    continue;
                }
                char w = (char)list.ttype;
                if ( w == '(' ) {
                    p++;
                } else if ( w == ')' ) {
                    if ( --p == 0 ) {
                        if ( c == 1 ) {
                            if ( num[0] != -1 && num[1] != -1) {
                                if ( num[0] == ldStatus && ((ldState & 1<<num[1]) != 0) ) {
                                    rc = true;
                                }
                            } else {
                                if ( num[0] == -1 && num[1] != -1 ) {
                                    if ( (ldState & 1<<num[1]) != 0 ) {
                                        rc = true;
                                    }
                                } else {
                                    if ( num[1] == -1 && (num[0] == -1 || num[0] == ldStatus) ) {
                                        rc = true;
                                    }
                                }
                            }
                        } else {
                            rc = raidlev < num[0] ? true : false;
                        }
                    }
                    // Reset after each closing parenthesis so the next group starts with zeroed
                    // numbers in the first slot.
                    c = 0;
                    num[0] = num[1] = 0;
                } else if ( w == ',' ) {
                    c = 1;
                }
            }
        } catch( IOException e){
            e.printStackTrace();
        }
        return rc;
    }

    public void setParameter( DummyLD ld ) {
      ldState  = ld.state;
      ldStatus = ld.status;
      raidlev  = ld.raidLv;
    }
}
