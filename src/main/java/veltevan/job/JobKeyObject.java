package veltevan.job;

// Identifies one long-running job in the device's job pool.
public class JobKeyObject {
  public int type;
  public int code;
  public Object obj;

  public JobKeyObject(int type, int code, Object obj) {
    this.type = type;
    this.code = code;
    this.obj = obj;
  }
}
