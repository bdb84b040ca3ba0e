package veltevan;

import java.util.Random;

// Values for statistics rows that have no device page (demo mode): row "0" R/W MB/s, row "1" cache dirty %.
public class DummyStatisticsPool {
  Random random = new Random();
  float[] last = {8f, 40f};

  public synchronized float execute(Object jobKey, DummyDevice device) {
    int row = Integer.parseInt((String) jobKey);
    float max = row == 0 ? 20f : 100f;
    float v = last[row] + (random.nextFloat() - 0.5f) * max / 5;
    last[row] = Math.max(0, Math.min(max, v));
    return last[row];
  }
}
